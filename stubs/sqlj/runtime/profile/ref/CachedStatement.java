// Stand-in for the embedded-SQL runtime host: a statement as a profile hands it out for an entry.
package sqlj.runtime.profile.ref;

import sqlj.runtime.profile.RTStatement;

public interface CachedStatement extends RTStatement {
}
