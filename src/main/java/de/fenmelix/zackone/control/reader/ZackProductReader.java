/*
 * Turns a JSON product object from a stream into a ZackProduct, including its nested list of
 * pictures. The public method owns the JsonReader and closes it. readZackProduct walks the
 * top-level names and hands "pictures" to readPictureArray, which calls readPicture once per
 * element. Each of these consumes exactly one complete value, so the outer loop resumes at the
 * next name. Some fields tolerate JSON null, either by leaving the bean field unset or by storing
 * an empty string. The others expect a non-null value of the type their next* call reads.
 */
package de.fenmelix.zackone.control.reader;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import de.fenmelix.zackone.beans.Picture;
import de.fenmelix.zackone.beans.StatsResponse;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.constants.Identifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ZackProductReader {
  private ZackProductReader() {
  }

  public static ZackProduct readZackProduct(InputStream stream) throws IOException {
    JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
    try {
      return readZackProduct(reader);
    }
    finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  private static ZackProduct readZackProduct(JsonReader reader) throws IOException {
    ZackProduct zack = new ZackProduct();
    reader.beginObject();
    while (reader.hasNext()) {
      String jsonName = reader.nextName();
      // Every field name is written to the debug log as it is read, including names that are later
      // skipped.
      Log.d(Identifier.LOG_TAG, jsonName);
      if (jsonName.equals("zid")) {
        zack.setZid(reader.nextString());
      }
      else if (jsonName.equals("strikePriceInCent")) {
        zack.setStrikePriceInCent(reader.nextInt());
      }
      else if (jsonName.equals("strikePriceKind")) {
        zack.setStrikePriceKind(reader.nextString());
      }
      else if (jsonName.equals("strikePriceOrigin") && reader.peek() != JsonToken.NULL) {
        zack.setStrikePriceOrigin(reader.nextString());
      }
      else if (jsonName.equals("pictures") && reader.peek() != JsonToken.NULL) {
        zack.setPictures(readPictureArray(reader));
      }
      else if (jsonName.equals("priceInCent")) {
        zack.setPriceInCent(reader.nextInt());
      }
      else if (jsonName.equals("basePriceInCent")) {
        zack.setBasePriceInCent(reader.nextInt());
      }
      else if (jsonName.equals("basePriceUnit")) {
        zack.setBasePriceUnit(reader.nextString());
      }
      else if (jsonName.equals("manufacturer")) {
        // A null manufacturer is stored as an empty string. skipValue is still required to consume
        // the null token; otherwise the next nextName call would find a value instead of a name
        // and throw.
        if (reader.peek() == JsonToken.NULL) {
          zack.setManufacturer("");
          reader.skipValue();
        }
        else {
          zack.setManufacturer(reader.nextString());
        }
      }
      else if (jsonName.equals("name")) {
        zack.setName(reader.nextString());
      }
      else if (jsonName.equals("nameAddOn")) {
        zack.setNameAddOn(reader.nextString());
      }
      else if (jsonName.equals("marketingText")) {
        zack.setMarketingText(reader.nextString());
      }
      else if (jsonName.equals("details")) {
        // The null handling matches manufacturer: details becomes an empty string and the null
        // token is consumed.
        if (reader.peek() == JsonToken.NULL) {
          zack.setDetails("");
          reader.skipValue();
        }
        else {
          zack.setDetails(reader.nextString());
        }
      }
      else if (jsonName.equals("eeClass")) {
        zack.setEeClass(reader.nextString());
      }
      else if (jsonName.equals("eeLabelUrl")) {
        zack.setEeLabelUrl(reader.nextString());
      }
      else if (jsonName.equals("eeDataSheetUrl")) {
        zack.setEeDataSheetURL(reader.nextString());
      }
      else if (jsonName.equals("ratingAmount")) {
        zack.setRatingAmount(reader.nextInt());
      }
      else if (jsonName.equals("ratingAverage")) {
        zack.setRatingAverage(reader.nextInt());
      }
      else if (jsonName.equals("deliveryText")) {
        zack.setDeliveryText(reader.nextString());
      }
      else if (jsonName.equals("taxPercentage")) {
        // nextDouble accepts both integer and fractional JSON numbers, so 19 and 7.5 are both
        // read.
        zack.setTaxPercentage(reader.nextDouble());
      }
      else if (jsonName.equals("deliveryCostsInCent")) {
        zack.setDeliveryCostsInCent(reader.nextInt());
      }
      else if (jsonName.equals("remainingTimeInMillis")) {
        zack.setRemainingTimeInMillis(reader.nextLong());
      }
      else if (jsonName.equals("remainingPercentage")) {
        zack.setRemainingPercentage(reader.nextInt());
      }
      else if (jsonName.equals("status")) {
        String status = reader.nextString();
        if (status != null) {
          // The status is upper-cased before the enum lookup, as in StatsResponseReader. An
          // unknown value throws IllegalArgumentException out of readZackProduct.
          zack.setStatus(StatsResponse.Status.valueOf(status.toUpperCase()));
        }
      }
      else if (jsonName.equals("maxAmountPerUser") && reader.peek() != JsonToken.NULL) {
        // A null maxAmountPerUser reaches the final skipValue branch and is left unset.
        zack.setMaxAmountPerUser(reader.nextInt());
      }
      else {
        reader.skipValue();
      }
    }
    reader.endObject();
    return zack;
  }

  /**
   * Expects the reader to be positioned at the start of an array. It reads each element as a
   * picture object, in order, and returns an empty list for an empty array.
   */
  private static List<Picture> readPictureArray(JsonReader reader) throws IOException {
    List<Picture> pix = new ArrayList<Picture>();
    reader.beginArray();
    while (reader.hasNext()) {
      pix.add(readPicture(reader));
    }
    reader.endArray();
    return pix;
  }

  private static Picture readPicture(JsonReader reader) throws IOException {
    // Both URLs start as null and stay null when their name is absent or its value is JSON null.
    // In the null case, the null token is consumed by the skipValue branch.
    String thumbUrl = null;
    String url = null;
    reader.beginObject();
    while (reader.hasNext()) {
      String jsonName = reader.nextName();
      if (jsonName.equals("thumbUrl") && reader.peek() != JsonToken.NULL) {
        thumbUrl = reader.nextString();
      }
      else if (jsonName.equals("url") && reader.peek() != JsonToken.NULL) {
        url = reader.nextString();
      }
      else {
        reader.skipValue();
      }
    }
    reader.endObject();
    // A Picture is created for every array element, even when both URLs are null.
    return new Picture(thumbUrl, url);
  }

}
