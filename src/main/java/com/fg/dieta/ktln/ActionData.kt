/*
 * Mutable value record; page starts at 0 and orderBy at "id".
 */
package com.fg.dieta.ktln

data class ActionData (var page: Int = 0, var rubr:String, var lastIndex :Int, var orderBy:String = "id", var filter:String, var email : String)
