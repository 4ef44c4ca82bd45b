package app.wire.messages;

import com.google.protobuf.micro.b;
import com.google.protobuf.micro.c;
import com.google.protobuf.micro.e_2;

/**
 * Name, description and an optional nested child, each guarded by its own has-flag.
 */
public final class NamedItem extends e_2 {
  public String name;
  public boolean hasName;
  public String description;
  public boolean hasDescription;
  public NestedMessage child;
  public boolean hasChild;

  public int cachedSize = -1;

  public NamedItem() {
    name = "";
    description = "";
    child = null;
  }

  @Override
  public e_2 a(b input) {
    // Tags 10, 18 and 26 are fields 1 to 3, all length-delimited (wire type 2).
    for (int tag = input.a(); tag != 0; tag = input.a()) {
      switch (tag) {
        case 10: {
          String v = input.g();
          hasName = true;
          name = v;
          break;
        }
        case 18: {
          String v = input.g();
          hasDescription = true;
          description = v;
          break;
        }
        // Each occurrence builds a new child, so the last one read wins.
        case 26: {
          NestedMessage v = new NestedMessage();
          input.a(v);
          hasChild = true;
          child = v;
          break;
        }
        // Unhandled tags go to the base class; a false result ends parsing early.
        default: {
          if (!a(input, tag)) {
            return this;
          }
          break;
        }
      }
    }
    return this;
  }

  @Override
  public int b() {
    int s = 0;
    if (hasName) s += c.b(1, name);
    if (hasDescription) s += c.b(2, description);
    if (hasChild) s += c.b(3, child);
    // Cached so that a() avoids recomputing the size.
    cachedSize = s;
    return s;
  }

  @Override
  public void a(c output) {
    if (hasName) output.a(1, name);
    if (hasDescription) output.a(2, description);
    if (hasChild) output.a(3, child);
  }

  @Override
  public int a() {
    if (cachedSize < 0) b();
    return cachedSize;
  }
}
