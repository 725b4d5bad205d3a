/*
 * Runs the main screen that lists articles from Firestore in pages, with a navigation drawer, a
 * category filter panel, search, and Google or email sign-in through Firebase Auth. Loading runs
 * through getItems: it sets isLoad, asks getRef for a query built from filter, rubStr and
 * lastIndex, fills the shared konstArts list on the main thread, moves the lastIndex cursor on,
 * and ends in reloadData. Drawer items, the filter panel and pull-to-refresh all reset konstArts,
 * page and lastIndex before they launch getItems again. Sign-in results are written to preferences
 * first, and updateUI then reads those preferences to redraw the drawer header. onCreate must run
 * before start(), which onStart calls, because start() uses firestoreDB and the listeners set up
 * there.
 */
package com.fg.dieta.ktln

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.arellomobile.mvp.MvpAppCompatActivity
import com.fg.dieta.AlertExit
import com.fg.dieta.App
import com.fg.dieta.FirestoreDB
import com.fg.dieta.KonstArt
import com.fg.dieta.R
import com.fg.dieta.alerts.AlertLogOut
import com.fg.dieta.alerts.AlertSignIn
import com.fg.dieta.alerts.PageFilter
import com.fg.dieta.listeners.ListenerData
import com.fg.dieta.listeners.ListenerSignIn
import com.fg.dieta.listeners.MyListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.android.gms.tasks.Task

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class MenuActivity : MvpAppCompatActivity(), MainView,  NavigationView.OnNavigationItemSelectedListener {

    var refreshLayout: SwipeRefreshLayout? = null
    var PERMISSION_ALL = 1
    /**
     * Storage permissions checked in onCreate and requested together under the request code
     * PERMISSION_ALL.
     */
    var PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private var action: ActionData? = null
    var isMy= false
    /**
     * Label of the active list mode, compared in getRef with the menu_pop, menu_fav and menu_fresh
     * strings; onCreate sets it to the fresh label.
     */
    private var filter = ""
    private lateinit var editText: EditText
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var mAuth: FirebaseAuth? = null
    private val db = FirebaseFirestore.getInstance()
    private lateinit var imgLogo: ImageView
    private var myListenerCategory: MyListener? = null
    private lateinit var firestoreDB: FirestoreDB
    lateinit var mainPresenter: MainPresenter
    var page = 0
    /**
     * Paging cursor: the id of the last article loaded, passed to startAfter on the id-descending
     * query. 0 means the next load starts the list from the top.
     */
    var lastIndex = 0
    var curentIndexLast = 0
    private val indexUp = 1
    private var tvEmail: TextView? = null
    private var tvName: TextView? = null
    /**
     * Selected category; getRef only filters by category when this value is one of the entries in
     * arrRub.
     */
    var rubStr = ""
    lateinit var listView: ListView
    private var app: App? = null
    var listenerSignIn: ListenerSignIn? = null
    private var listenerData: ListenerData? = null
    var alertSignIn: AlertSignIn? = null
    var alertLogOut: AlertLogOut? = null
    /**
     * Backing list for the grid adapter; it is only changed on the main thread inside getItems, so
     * the adapter never sees a change before it is notified.
     */
    val konstArts= arrayListOf<KonstArt>()
    lateinit var arrRub: Array<String>
    var isStart=false
    /**
     * Set while a load is running and cleared in reloadData.
     */
    var isLoad= false
    private var mAdView: AdView? = null
    private var mAppBarConfiguration: AppBarConfiguration? = null

    private var framentAlert: FramentAlert? = null

    private fun SignInView() {
        // The ID token requested here is what firebaseAuthWithGoogle later turns into a Firebase
        // credential, so the Google sign-in result and Firebase Auth both rely on this client
        // set-up.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail().build()
        mAuth = FirebaseAuth.getInstance()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        GoogleSignIn.getLastSignedInAccount(this)
    }

    companion object {

        fun createCircleBitmap(srcBitmap: Bitmap): Bitmap {
            // Crops a bitmap to a circle. The circle is drawn first, and then SRC_IN keeps source
            // pixels only where the circle already has coverage, leaving the rest transparent. For
            // a 200×100 source the circle is centred at (100, 50) with radius min(100, 50) = 50,
            // so the output keeps a 100-pixel disc in the middle of a 200×100 transparent canvas.
            val output = Bitmap.createBitmap(srcBitmap.width, srcBitmap.height, Bitmap.Config.ARGB_8888)
            val rect = Rect(0, 0, srcBitmap.width, srcBitmap.height)
            val canvas = Canvas(output)
            val paint = Paint()
            paint.isAntiAlias = true
            canvas.drawCircle((srcBitmap.width / 2).toFloat(),
                (srcBitmap.height / 2).toFloat(),
                Math.min(srcBitmap.width / 2, srcBitmap.height / 2).toFloat(),
                paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(srcBitmap, rect, rect, paint)
            return output
        }

        fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
            // Returns true when the context is null or when no permissions are passed. Otherwise
            // it returns false at the first permission not granted; a null entry throws at the !!
            // check.
            if (context != null) {
                for (permission in permissions) {
                    if (ContextCompat.checkSelfPermission(context,
                            permission!!) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * Request code that ties signIn's startActivityForResult to the branch in
         * onActivityResult.
         */
        private const val RC_SIGN_IN = 100
    }

    override fun showMessage(msg: String) {
    }

    override fun setDataApi(articl: java.util.ArrayList<KonstArt>) {
    }

    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        Log.d("firebaseAuthWithGoogle", "firebaseAuthWithGoogle:" + account.email)
        // The second argument is the access token, which is not needed for a Google ID-token
        // credential.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        mAuth!!.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                Log.d("signInWithCredential", "signInWithCredential:success")
                val user = mAuth!!.getCurrentUser()
                // Preferences are written before updateUI because updateUI reads name, email and
                // photo back from them; "0" marks a missing photo, and updateUI treats "0" as
                // unset.
                user!!.email?.let { setPref("email", it) }
                user.displayName?.let { setPref("name", it) }
                setPref("photo", if (user.photoUrl != null) user.photoUrl.toString() else "0")
                setPref("id_account", user.uid)
                if (alertSignIn!=null && alertSignIn!!.isShowing) alertSignIn!!.dismiss()
                updateUI()
                // After sign-in, the user's liked articles are mirrored into local preferences.
                synhrLike()
            } else {
                Log.w("signInWithCredential", "signInWithCredential:failure", task.exception)
            }
        }
    }


    override fun sendEmail() {
    }

    override fun shareApp() {
    }

    fun shareApp(context: Context) {
        // Shares a plain-text message with the app name and a store link built from the package
        // name; startActivity is called directly, with no chooser.
        val appPackageName = context.packageName
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "Приложение "+resources.getString(R.string.app_name)+" : https://play.google.com/store/apps/details?id=" + appPackageName)
            type = "text/plain"
        }
        context.startActivity(intent)
    }


    private fun getRef(): Task<QuerySnapshot> {
        // Picks the Firestore query for the next load. A known category gives 20 articles of that
        // category, newest id first, continuing after lastIndex when it is not 0. Otherwise the
        // filter label decides: popular gives the top 100 by view count with no paging, favourites
        // gives the user's like collection under their stored email ordered by time, fresh pages
        // through ids like the category branch, and any other label always gives the first 20. For
        // example, with lastIndex 101 and category "X", the query returns up to 20 "X" articles
        // that sort after id 101 in descending order.
        val ind= arrRub.contains(rubStr)
        Log.i("getD34swx", "ind $ind ")
        if (ind==true) {
            if (lastIndex==0) return  db.collection("article").orderBy("id", Query.Direction.DESCENDING).whereEqualTo("category", rubStr).limit(20).get() else return db.collection("article").orderBy("id", Query.Direction.DESCENDING).whereEqualTo("category", rubStr).startAfter(lastIndex).limit(20).get()
        } else {Log.i("siw33s33t", "view: $filter rubr $rubStr  lastIndex $lastIndex")
            when (filter){
            this.getString(R.string.menu_pop)-> {Log.i("siw3qt", "menu_pop: $filter rubr ${R.string.menu_pop}");return db.collection("article").orderBy("view", Query.Direction.DESCENDING).limit(100).get() }
            this.getString(R.string.menu_fav)->     return db.collection("users").document(getPref("email").toString()).collection("like").orderBy("time", Query.Direction.DESCENDING).get()
            this.getString(R.string.menu_fresh)-> {     if (lastIndex==0) return db.collection("article").orderBy("id", Query.Direction.DESCENDING).limit(20).get()  else return db.collection("article").orderBy("id", Query.Direction.DESCENDING).startAfter(lastIndex).limit(20).get()}
                else-> return db.collection("article").orderBy("id", Query.Direction.DESCENDING).limit(20).get()
            }
        }
    }


    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when Google sign-in failed or was cancelled, which
            // sends control to the catch branch.
            val account = completedTask.getResult(ApiException::class.java)

            // Signed in successfully, show authenticated UI.
            account?.let { firebaseAuthWithGoogle(it) }
            Log.i("successfully", "handleSignInResult: ${account!!.displayName}")
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("signInResult", "signInResult:failed code=" + e.statusCode)
        }

    }


    private var fragment: PageFilter? = null
    /**
     * Toggles the category panel in frameLayout. When it is visible, a new blank PageFilter
     * replaces it and is hidden in the same transaction, so the panel closes. Otherwise a new
     * PageFilter is given the category listener and the current rubStr and is shown with the slide
     * animation. A new fragment is built each time, so the panel always opens on the current
     * category. It is called from the filter icon, the filter label, the category listener and the
     * back button.
     */
    internal fun openHideFilter() {

        val t = supportFragmentManager.beginTransaction()
        if (fragment != null) {
            if (fragment!!.isVisible) {
                fragment = PageFilter()
                t.replace(R.id.frameLayout, fragment!!)
                t.hide(fragment!!)

                t.commit()
            } else {

                fragment = PageFilter()
                fragment!!.setListener(myListenerCategory)
                fragment!!.setCategory(rubStr)
                t.setCustomAnimations(R.anim.slide_in_down_filter, R.anim.slide_in_down_filter, R.anim.slide_in_down_filter, R.anim.slide_in_down_filter)
                t.replace(R.id.frameLayout, fragment!!)

                t.show(fragment!!)
                t.commit()
            }
        } else {

            fragment = PageFilter()
            fragment!!.setListener(myListenerCategory)
            fragment!!.setCategory(rubStr)
            t.setCustomAnimations(R.anim.slide_in_down_filter, R.anim.slide_in_down_filter, R.anim.slide_in_down_filter, R.anim.slide_in_down_filter)
            t.replace(R.id.frameLayout, fragment!!)

            t.show(fragment!!)
            t.commit()
        }

    }


    override fun progress() {
    }

    override fun showError(error: Error) {
    }

    override fun succes() {
    }


    private fun reloadData(){
        // Ends a load on the main thread: it clears isLoad, redraws the grid, hides the progress
        // bar and stops the pull-to-refresh spinner.
        GlobalScope.launch(Dispatchers.Main) {
            isLoad = false
            adapter!!.notifyDataSetChanged()
            findViewById<ProgressBar>(R.id.progressBar2).visibility = View.INVISIBLE
            if(refreshLayout!!.isRefreshing)  refreshLayout!!.isRefreshing = false
        }
    }


    private var myListener: MyListener? = null
    private var maxSize = 0
    var adapter: LazyAdapterGrid? = null
    private fun setAdapter() {

        val myListener = object : MyListener {
            // The grid reports index -1 for an action that needs an account; only users who are
            // not signed in get the sign-in dialog, and other indexes are just logged.
            override fun onclick(i: Int) {
                Log.i("MyListeners4", "setAdapter: i :$i")
                if (i==-1 && !isRegistr){
                    alertSignIn= AlertSignIn(this@MenuActivity, listenerSignIn)
                    alertSignIn!!.show()
                }
            }
        }

        adapter = LazyAdapterGrid(this, konstArts, myListener)
        listView.adapter = adapter
    }

    private fun setNewAcoount(email: String, passw: String) {
        // Creates an email account and, on success, stores the profile exactly as the sign-in
        // paths do. Unlike signAcount, it does not sync likes afterwards.
        mAuth!!.createUserWithEmailAndPassword(email, passw).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                Log.d("createUserWithEmail", "createUserWithEmail:success")
                val user = mAuth!!.getCurrentUser()
                user!!.email?.let { setPref("email", it) }
                user.displayName?.let { setPref("name", it) }
                setPref("photo", if (user.photoUrl != null) user.photoUrl.toString() else "0")
                setPref("id_account", user.uid)
                if (alertSignIn != null && alertSignIn!!.isShowing) alertSignIn!!.dismiss()
                updateUI()
            } else {
                Log.w("createUserWithEmail", "createUserWithEmail:failure", task.exception)
                Toast.makeText(this@MenuActivity, "Authentication failed.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun signAcount(email: String, passw: String) {
        // Email sign-in; updateUI runs on failure as well, so the header is redrawn from whatever
        // is stored in preferences.
        mAuth!!.signInWithEmailAndPassword(email, passw).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                Log.d("signInWithEmail", "signInWithEmail:success")
                val user = mAuth!!.getCurrentUser()
                user!!.email?.let { setPref("email", it) }
                user.displayName?.let { setPref("name", it) }
                setPref("photo", if (user.photoUrl != null) user.photoUrl.toString() else "0")
                setPref("id_account", user.uid)
                if (alertSignIn != null && alertSignIn!!.isShowing) alertSignIn!!.dismiss()
                updateUI()
                synhrLike()
            } else {
                Log.w("signInWithEmail", "signInWithEmail:failure", task.exception)
                Toast.makeText(this@MenuActivity, "Authentication failed.", Toast.LENGTH_SHORT).show()
                updateUI()
            }
        }
    }

    private fun signIn() {
        // The result comes back through onActivityResult under RC_SIGN_IN.
        val signInIntent = mGoogleSignInClient!!.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }


    fun signOut() {
        // Signs out of the Google client; when the task completes, whether or not it succeeded,
        // stored preferences are cleared and the header is redrawn, so the UI shows the signed-out
        // state either way.
        mGoogleSignInClient!!.signOut()
            .addOnCompleteListener(this) { task ->
                Log.i("signOut", "signOut: ${task.isSuccessful}")
                clearPref()
                updateUI()
                if (alertLogOut != null && alertLogOut!!.isShowing) alertLogOut!!.dismiss()
            }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // getSignedInAccountFromIntent accepts a null intent and yields a failed task, which
            // handleSignInResult logs.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun start() {
        // Runs on every onStart, so the views are looked up and every listener and the adapter are
        // built again each time the screen becomes visible. The adapter is set before updateUI and
        // before any load reaches the main thread.
        val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        listView = findViewById(R.id.listvsd)
        imgLogo = headerView.findViewById(R.id.imgPhoto)


        tvEmail = headerView.findViewById(R.id.tvEmail)
        tvName = headerView.findViewById(R.id.textView9)
        editText = findViewById(R.id.autoCompleteTextView1)
        val imgShare = headerView.findViewById<ImageView>(R.id.imawe8)
        val imgFilter = findViewById<ImageView>(R.id.imageView11)
        setAdapter()
        SignInView()
        updateUI()

        findViewById<ImageView>(R.id.textView2).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START) }

        // Searches need at least 2 characters.
        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Log.i("sdfds", "onEditorAction: ${editText.text}")
                val str= editText.text.toString()
                if (str.length>1){
                    // Search results go to listenerData rather than through getItems; the list is
                    // cleared first so only the matches are shown.
                    isLoad= true
                    konstArts.clear()
                    firestoreDB.getSearchArticle(listenerData, str)
                    val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(editText.windowToken, 0)
                } else Toast.makeText(applicationContext,"Поиск больше 1 символа",Toast.LENGTH_LONG).show()
            }
            // Returning false lets the editor's default handling for the action continue.
            false}

        imgFilter.setOnClickListener({ x -> openHideFilter() })

        findViewById<TextView>(R.id.textFilter).setOnClickListener {  openHideFilter() }

        listenerSignIn= object : ListenerSignIn{
            override fun SignGoogle() {
                Log.i("SignGoogle", "SignGoogle: ")
                signIn()
            }

            override fun RegEmail(email: String, passw: String) {
               setNewAcoount(email,passw)
            }

            override fun SignEmail(email: String, passw: String) {
               signAcount(email,passw)
            }
        }


        // Handles taps from the filter panel. If the panel is open, it takes the chosen category,
        // closes the panel, shows the category on the filter label, resets the list and paging,
        // and starts a fresh load. An empty choice is replaced by the fresh label before the load.
        // If the panel is closed or was never created, the tap only toggles it.
        myListenerCategory = object : MyListener {
            override fun onclick(i: Int) {

                Log.i("MyListener", "onclick: rubStr:$rubStr ")
                if (fragment != null) {
                    if (fragment!!.isVisible) {
                        rubStr = fragment!!.getCategory()
                        Log.i("MyListener", "onclick: rubStr:$rubStr ")
                        openHideFilter()
                        findViewById<TextView>(R.id.textFilter).text = rubStr
                        if (rubStr=="") rubStr=getString(R.string.menu_fresh)

                        konstArts.clear()
                        page = 0
                        lastIndex=0
                        GlobalScope.launch(Dispatchers.IO) { getItems()   }
                    } else openHideFilter()
                } else openHideFilter()
            }
        }

        listView.onItemClickListener= AdapterView.OnItemClickListener { parent, view, position, id ->
            if (framentAlert != null) {
                // A second detail dialog is not opened while one is already visible.
                if (framentAlert!!.isVisible) return@OnItemClickListener
            }
            // The position indexes konstArts directly, since that list backs the adapter.
            framentAlert = FramentAlert(konstArts[position])
            framentAlert!!.show(supportFragmentManager, "fragment_edit_name")
        }

        listView.setOnScrollListener(MenuActivityScrollListener(this))

        imgShare.setOnClickListener(MenuActivityShareClickListener(this))

        // The header signs out a signed-in user and offers sign-in to the others.
        headerView.setOnClickListener {
            if (isRegistr) {
                // The logout dialog's listener ignores the index and always signs out.
                alertLogOut = AlertLogOut(this, object : MyListener { override fun onclick(i: Int) { signOut() } })
                alertLogOut!!.show()
            } else {
                alertSignIn = AlertSignIn(this, listenerSignIn)
                alertSignIn!!.show()
            }
        }
    }

    private fun synhrLike() {
        // Stores the pref "like<id>" = "1" for each article getMyArticle returns; the LastIndex
        // callback is not needed here.
        val listenerData: ListenerData = object : ListenerData {
            override fun getDataFromFirestore(list: List<KonstArt>) {
                for (i in list.indices){
                    setPref("like"+list.get(i).id, "1") }
            }
            override fun LastIndex(ind: Int) {  }
        }
        firestoreDB.getMyArticle(listenerData)
    }



    private fun updateUI() {

        // The preferences hold "0" when a value is unset, which shows the sign-in prompt and an
        // empty email line.
        tvName!!.text= if(getPref("name")!="0") getPref("name") else "Войдите в аккаунт"
        tvEmail!!.text= if(getPref("email")!="0") getPref("email") else ""

        Log.d("isRegistr2333", "firebaseAuthW ${getPref("photo")} $imgLogo")
        // The add-post button is only visible to admins and is re-evaluated on every header
        // refresh.
        findViewById<ImageView>(R.id.addPost).visibility= if(isAdmin) VISIBLE  else  INVISIBLE

        setImage(getPref("photo"),imgLogo,true)
    }

    /**
     * Runs on an IO coroutine and switches to the main thread for every view or konstArts change.
     * isLoad is set at once so other callers can see a load is in progress.
     */
    suspend fun getItems(){
        isLoad = true
        withContext(Dispatchers.Main) { findViewById<ProgressBar>(R.id.progressBar2).visibility = VISIBLE }
         // A lastIndex of 0 means a fresh list: fetch the first page, put it in place of the list
         // and record maxSize. Any other value appends the next page.
         if (lastIndex==0){
                val ref = getRef()
                Log.i("getssse12", "snap2 ")
                // Suspends until the Firestore query succeeds, fails or is cancelled; a failed or
                // cancelled query ends the load and leaves the list as it was.
                val snap = try { suspendCancellableCoroutine<QuerySnapshot> { cont ->
                    ref.addOnSuccessListener { cont.resume(it) }
                    ref.addOnFailureListener { cont.resumeWithException(it) }
                    ref.addOnCanceledListener { cont.cancel() }
                } } catch (e: Exception) { withContext(Dispatchers.Main) { listenerData!!.LastIndex(-1) }; return }

                // The list view reads the list on the main thread, so it changes there, told at once.
                withContext(Dispatchers.Main) { konstArts.clear(); for (document in snap) konstArts.add(document.toObject(KonstArt::class.java)); adapter!!.notifyDataSetChanged() }
                if (!snap.isEmpty) {
                    // konstArts is sorted by id descending, so its last entry is the smallest id
                    // and becomes the cursor. In popular mode maxSize is fixed at 100, the query
                    // limit; otherwise it is the newest id. For a first page with ids 120 down to
                    // 101, lastIndex becomes 101 and maxSize 120.
                    lastIndex =konstArts[konstArts.size-1].id
                    maxSize = if(filter == this@MenuActivity.getString(R.string.menu_pop)) 100 else konstArts[0].id
                }
                Log.v("sdfffs32", "lastIndex $lastIndex  maxSize $maxSize ")
                Log.i("relo3ta", "newIte ${title.length}")
             reloadData()

            }  else {
             // Next page: the query continues after lastIndex, and its results are appended rather
             // than replacing the list.
             val ref = getRef()
             val snap = try { suspendCancellableCoroutine<QuerySnapshot> { cont ->
                 ref.addOnSuccessListener { cont.resume(it) }
                 ref.addOnFailureListener { cont.resumeWithException(it) }
                 ref.addOnCanceledListener { cont.cancel() }
             } } catch (e: Exception) { withContext(Dispatchers.Main) { listenerData!!.LastIndex(-1) }; return }
             withContext(Dispatchers.Main) { for (document in snap) konstArts.add(document.toObject(KonstArt::class.java)); if (!snap.isEmpty) adapter!!.notifyDataSetChanged() }
             // The cursor only moves when rows arrived; an empty page leaves it on the last id
             // already loaded.
             if (!snap.isEmpty) lastIndex =konstArts[konstArts.size-1].id
             // An empty page is the end of the data: the load ends without laying the list out
             // again, which would ask for the next page at once.
             if (!snap.isEmpty) reloadData() else withContext(Dispatchers.Main) { listenerData!!.LastIndex(-1) }
         }


    }

    /**
     * MainView callback that sets the paging cursor directly.
     */
    override fun lastIndex(ind: Int) {
        this.lastIndex=ind }

    override fun onBackPressed() {
        // Back closes the drawer first, then the filter panel, and only then asks whether to exit.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else if (fragment != null && fragment!!.isVisible) {
            openHideFilter()
        } else AlertExit(this).show()
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        return NavigationUI.navigateUp(navController, mAppBarConfiguration!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arrRub must be loaded before any load runs, because getRef checks rubStr against it.
        arrRub = resources.getStringArray(R.array.rubr)
        action= ActionData (0,rubStr,lastIndex,"id",filter,getPref("email"))
       filter = this.getString(R.string.menu_fresh)
        app= App.getInstance()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // firestoreDB must exist before start() wires up search and before synhrLike runs.
        firestoreDB = FirestoreDB(null)
        setContentView(R.layout.activity_menu)

        // Both storage permissions are requested together, and only when at least one of them is
        // missing.
        if (!hasPermissions(this, *PERMISSIONS)) {ActivityCompat.requestPermissions( this, PERMISSIONS, PERMISSION_ALL  ) }
        findViewById<ImageView>(R.id.addPost).visibility= if(isAdmin) VISIBLE  else  INVISIBLE

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle gets no toolbar, so it only tracks the drawer state; the drawer itself is
        // opened by the textView2 icon set up in start().
        val toggle = ActionBarDrawerToggle( this, drawer, null, R.string.navigation_drawer_open,R.string.navigation_drawer_close )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        refreshLayout= findViewById<SwipeRefreshLayout>(R.id.include)

        findViewById<ImageView>(R.id.addPost).setOnClickListener {
            val art = KonstArt()
            // An article with id 0 opens the detail dialog for a new post.
            art.setId(0)
            framentAlert = FramentAlert(art)
            framentAlert!!.show(supportFragmentManager, "fragment_edit_name")

            // show() only schedules the dialog fragment; running the pending transactions here
            // creates its Dialog, so getDialog returns non-null and the dismiss listener can be
            // attached.
            supportFragmentManager.executePendingTransactions()
            val dialog: Dialog = framentAlert!!.getDialog()!!
            dialog.setOnDismissListener(MenuActivityDismissListener)
        }


        // The first-launch date is stored only while the "first" pref is still "0".
        if (getPref("first") =="0") setPref("first",this.currentDate)

        // listenerData must be set before getItems is launched, since a failed or empty load
        // reports through it.
        listenerData = MenuActivityDataListener(this)
        refreshLayout!!.setOnRefreshListener(MenuActivityRefreshListener(this)
        )
        // Starts the first load with lastIndex 0 and the fresh filter.
        GlobalScope.launch(Dispatchers.IO) {    getItems()     }

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {  menuInflater.inflate(R.menu.activity_menu_drawer, menu)
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {   val id = item.itemId
        // The drawer closes first, whatever item was chosen.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                when (id) {
                    R.id.nav_fav -> {
                        // Favourites live under the user's stored email, so they are only loaded
                        // for registered users; everyone else is offered sign-in.
                        if (isRegistr){
                            isLoad= true
                            page=0
                            isStart=true
                            rubStr =""
                            filter = getString(R.string.menu_fav)
                            findViewById<TextView>(R.id.textFilter).text = this.getString(R.string.menu_fav)
                            konstArts.clear()
                            isMy=true
                            GlobalScope.launch(Dispatchers.IO) {    getItems()     }
                        } else {
                            alertSignIn= AlertSignIn(this, listenerSignIn)
                            alertSignIn!!.show()
                        }
                    }
                    R.id.nav_fresh -> {
                        findViewById<TextView>(R.id.textFilter).text = getString(R.string.menu_fresh)
                    filter = this.getString(R.string.menu_fresh)
                    // Each list mode resets the list, page and cursor before launching getItems,
                    // so the load takes the first-page branch and replaces the list.
                    lastIndex=0
                        konstArts.clear()
                    page=0
                    rubStr =""
                    isMy=false
                    isStart=true
                        GlobalScope.launch(Dispatchers.IO) {    getItems()     }
                }
                    R.id.nav_pop -> {
                        rubStr =""
                        findViewById<TextView>(R.id.textFilter).text = this.getString(R.string.menu_pop)
                        page=0
                        konstArts.clear()
                        lastIndex=0
                        isStart=true
                        filter = this.getString(R.string.menu_pop)
                        findViewById<TextView>(R.id.textFilter).text = resources.getString(R.string.menu_pop)
                        GlobalScope.launch(Dispatchers.IO) {    getItems()     }
                }
                    R.id.nav_send -> {
                        val emailIntent = Intent( Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"))
                         emailIntent.putExtra(Intent.EXTRA_SUBJECT, ""+ resources.getString(R.string.app_name) + ": " + ver() )
                        // With no app to handle mailto, the exception is swallowed and nothing
                        // happens.
                        try {   startActivity(emailIntent)
                        } catch (activityNotFoundException: ActivityNotFoundException) {}

            }
                    R.id.nav_share -> {  shareApp(this) }
                }
                // Returning false means the NavigationView does not mark the tapped item as
                // selected.
                return false
    }

    override fun onStart() {
        super.onStart()
        start()
    }



    fun provideMainPresenter(): MainPresenter{
        // Returns a new MainPresenter on every call.
        return MainPresenter() }
}
