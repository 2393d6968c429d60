// Stand-in for the embedded-SQL runtime host: data that the runtime keeps with a connection.
package sqlj.runtime.profile.ref;

public interface ClientDataSupport {
  Object getClientData(Object key);

  Object setClientData(Object key, Object data);

  Object removeClientData(Object key);
}
