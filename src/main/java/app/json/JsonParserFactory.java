/*
 * Supplies one shared JsonParser, loaded lazily through ServiceLoader, with DefaultJsonParser as
 * the fallback.
 */
package app.json;

import app.log.UMSLogger;

import java.util.Iterator;
import java.util.ServiceLoader;

public class JsonParserFactory {

  public static JsonParser instance;

  /**
   * Synchronized so concurrent first calls load one parser; later calls return the cached one.
   */
  public static synchronized JsonParser getInstance() {
    if (instance == null) {
      instance = loadParser();
    }
    return instance;
  }

  public static JsonParser loadParser() {
    JsonParser parser = null;
    try {
      ServiceLoader<JsonParser> loader = ServiceLoader.load(JsonParser.class, Thread.currentThread().getContextClassLoader());
      Iterator<JsonParser> it = loader.iterator();
      // Only the first provider found is used.
      if (it.hasNext()) {
        parser = it.next();
        UMSLogger.infoWithTag("JSONParserFactory", "find JSONParser spi:" + parser.getClass().getName());
      }
    } catch (Exception e) {
      UMSLogger.error("JSONParserFactory load error", e);
    }


    // Reached with null when no provider exists or loading threw.
    if (parser == null) {
      parser = new DefaultJsonParser();
    }


    return parser;
  }
}
