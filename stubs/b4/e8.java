package b4;

/**
 * Stand-in for the AdMob SDK (no ad server can be reached here): the mediation adapter creator
 * handed to the native ad loader.
 */
public class e8 {
}
