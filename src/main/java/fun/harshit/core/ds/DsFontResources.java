/*
 * Holds the inter_var font resource identifier in a nested class that cannot be instantiated.
 */
package fun.harshit.core.ds;

public final class DsFontResources {
  private DsFontResources() { }
  public static final class font {
    public static int inter_var=2131230720;
    private font() { }
  }
}
