// Stand-in for the embedded-SQL runtime host: how a scrollable iterator's result set is opened.
package sqlj.runtime.profile;

public class ScrollableResultSetDescriptor {
  private final int type;
  private final int concurrency;
  private final boolean returnability;

  public ScrollableResultSetDescriptor(int type, int concurrency, boolean returnability) {
    this.type = type;
    this.concurrency = concurrency;
    this.returnability = returnability;
  }

  public int getType() {
    return type;
  }

  public int getConcurrency() {
    return concurrency;
  }

  public boolean getReturnability() {
    return returnability;
  }
}
