package com.bean.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;

import org.junit.Test;

public class UMSJSONTest {

  @Test
  public void parsesNestedTextWithNumbersAndEscapes() {
    UMSJSONObject o = UMSJSONObject.fromString(
        " {\"s\":\"a\\\"b\\\\c\\n\\u00e9\\/\", \"i\":42, \"l\":3000000000, \"d\":-1.5e2,"
        + " \"t\":true, \"n\":null, \"o\":{\"k\":[1,\"x\",{\"z\":false},[]]}}");
    assertEquals("a\"b\\c\n\u00e9/", o.getString("s"));
    assertEquals(Integer.valueOf(42), o.get("i"));
    assertEquals(Long.valueOf(3000000000L), o.get("l"));
    assertEquals(-150.0, o.getValueAsDouble("d", 0), 0);
    assertTrue(o.getBoolean("t"));
    assertSame(UMSJSONObject.NULL, o.get("n"));
    UMSJSONArray k = o.getJSONObject("o").getJSONArray("k");
    assertEquals(4, k.size());
    assertEquals("x", k.getValueAsString(1));
    assertFalse(k.getJSONObject(2).getValueAsBoolean("z", true));
    assertTrue(k.get(3) instanceof UMSJSONArray);
    assertSame(k, o.getValue("o.k"));
  }

  @Test
  public void writesEscapedTextThatParsesBack() throws Exception {
    UMSJSONObject o = new UMSJSONObject()
        .append("q", "say \"hi\"\t\\ \u0001")
        .append("a", new UMSJSONArray(new int[] {1, 2}))
        .append("m", new UMSJSONObject("x", 2.5));
    String text = o.toJSONString();
    assertTrue(text, text.contains("\"say \\\"hi\\\"\\t\\\\ \\u0001\""));
    assertEquals(o, UMSJSONObject.fromString(text));
    StringWriter out = new StringWriter();
    o.writeJSONString(out);
    assertEquals(o, new UMSJSONObject(out.toString()));
    assertEquals("[1,\"b\",null,{\"c\":true}]",
        new UMSJSONArray("[1,'b',null,{\"c\":true}]").toJSONString());
    app.friend.bean.FriendInfo friend = new app.friend.bean.FriendInfo();
    friend.userId = "u1";
    friend.username = "Ann \"A\"";
    friend.avatar = "http://host/a.png";
    UMSJSONObject read = UMSJSONObject.fromString(new UMSJSONObject("friend", friend).toJSONString());
    assertEquals("Ann \"A\"", read.getJSONObject("friend").getString("username"));
    assertEquals("http://host/a.png", read.getJSONObject("friend").getString("avatar"));
    assertSame(UMSJSONObject.NULL, read.getJSONObject("friend").get("remark"));
  }

  @Test
  public void rawBodiesAndValidityChecks() {
    UMSJSONObject o = new UMSJSONObject().appendRawJson("body", "[{\"a\":1}]");
    assertEquals("{\"body\":[{\"a\":1}]}", o.toJSONString());
    assertTrue(UMSJSONObject.isJSONObject("{\"a\":[1]}"));
    assertFalse(UMSJSONObject.isJSONObject("{\"a\":"));
    assertTrue(UMSJSONArray.isJSONArray("[1,2]"));
    assertFalse(UMSJSONArray.isJSONArray("{}"));
    assertNull(UMSJSONArray.fromString("  "));
    try {
      UMSJSONObject.fromString("{\"a\":1 \"b\":2}");
      fail();
    } catch (UMSJSONException expected) {
    }
    try {
      UMSJSONObject.fromString("{\"a\":\"open}");
      fail();
    } catch (UMSJSONException expected) {
    }
  }
}
