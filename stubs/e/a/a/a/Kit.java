package e.a.a.a;

/**
 * Stand-in for Fabric's kit type: something c_2.a can be started with.
 */
public abstract class Kit {
}
