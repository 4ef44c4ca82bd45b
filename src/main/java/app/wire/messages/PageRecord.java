package app.wire.messages;

import com.google.protobuf.micro.b;
import com.google.protobuf.micro.c;
import com.google.protobuf.micro.e_2;

/** A record with many heterogeneous fields. */
public final class PageRecord extends e_2 {
  /**
   * Each value field pairs with a has-flag; only fields whose flag is true are sized and written,
   * so setting a value without its flag drops it from the output.
   */
  public int pageNumber;
  public boolean hasPageNumber;
  public String title;
  public boolean hasTitle;
  public String url;
  public boolean hasUrl;
  public String summary;
  public boolean hasSummary;
  public int size;
  public boolean hasSize;
  public String body;
  public boolean hasBody;
  public String author;
  public boolean hasAuthor;
  public String tag;
  public boolean hasTag;
  public NestedMessage owner;
  public boolean hasOwner;
  public int revision;
  public boolean hasRevision;

  /**
   * Memoised serialized size; -1 means not yet computed. It is not reset when fields change, so
   * call b() again after edits.
   */
  public int cachedSize = -1;

  public PageRecord() {
    pageNumber = 0;
    title = "";
    url = "";
    summary = "";
    size = 0;
    body = "";
    author = "";
    tag = "";
    owner = null;
    revision = 0;
  }

  @Override
  public e_2 a(b input) {
    // Tags are (field number << 3) | wire type, e.g. 8 = field 1 varint, 18 = field 2
    // length-delimited. A tag of 0 ends the loop.
    for (int tag = input.a(); tag != 0; tag = input.a()) {
      switch (tag) {
        case 8: {
          int v = input.i();
          hasPageNumber = true;
          pageNumber = v;
          break;
        }
        case 18: {
          String v = input.g();
          hasTitle = true;
          title = v;
          break;
        }
        case 26: {
          String v = input.g();
          hasUrl = true;
          url = v;
          break;
        }
        case 34: {
          String v = input.g();
          hasSummary = true;
          summary = v;
          break;
        }
        case 40: {
          int v = input.e();
          hasSize = true;
          size = v;
          break;
        }
        case 50: {
          String v = input.g();
          hasBody = true;
          body = v;
          break;
        }
        case 58: {
          String v = input.g();
          hasAuthor = true;
          author = v;
          break;
        }
        case 66: {
          String v = input.g();
          hasTag = true;
          this.tag = v;
          break;
        }
        // A fresh NestedMessage is built for each occurrence, so a repeated field 9 replaces the
        // earlier owner instead of merging into it.
        case 74: {
          NestedMessage v = new NestedMessage();
          input.a(v);
          hasOwner = true;
          owner = v;
          break;
        }
        case 80: {
          int v = input.e();
          hasRevision = true;
          revision = v;
          break;
        }
        // Unknown tags go to the base class; a false result stops parsing and returns the record
        // as filled so far.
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
    // Sums only flagged fields, in the same field order that a(c) writes them, and stores the
    // result in cachedSize.
    int s = 0;
    if (hasPageNumber) s += c.d(1, pageNumber);
    if (hasTitle) s += c.b(2, title);
    if (hasUrl) s += c.b(3, url);
    if (hasSummary) s += c.b(4, summary);
    if (hasSize) s += c.c(5, size);
    if (hasBody) s += c.b(6, body);
    if (hasAuthor) s += c.b(7, author);
    if (hasTag) s += c.b(8, tag);
    if (hasOwner) s += c.b(9, owner);
    if (hasRevision) s += c.c(10, revision);
    cachedSize = s;
    return s;
  }

  @Override
  public void a(c output) {
    // Field numbers here must match both the tags in the parser and the size calls in b().
    if (hasPageNumber) output.b(1, pageNumber);
    if (hasTitle) output.a(2, title);
    if (hasUrl) output.a(3, url);
    if (hasSummary) output.a(4, summary);
    if (hasSize) output.a(5, size);
    if (hasBody) output.a(6, body);
    if (hasAuthor) output.a(7, author);
    if (hasTag) output.a(8, tag);
    if (hasOwner) output.a(9, owner);
    if (hasRevision) output.a(10, revision);
  }

  @Override
  public int a() {
    // Lazily computes the size on first use; afterwards the cached value is returned even if
    // fields have changed.
    if (cachedSize < 0) b();
    return cachedSize;
  }
}
