// Stand-in for the embedded-SQL runtime host: a translated program's profile.
package sqlj.runtime.profile;

public class Profile {
  private final Loader loader;

  public Profile(Loader loader) {
    this.loader = loader;
  }

  public Loader getLoader() {
    return loader;
  }

  /** The Java class of a type, through this profile's loader. */
  public Class getJavaType(TypeInfo type) {
    try {
      return loader.loadClass(type.getJavaTypeName());
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
