// Stand-in for the embedded-SQL runtime host: loads classes for a profile.
package sqlj.runtime.profile;

public interface Loader {
  Class loadClass(String name) throws ClassNotFoundException;
}
