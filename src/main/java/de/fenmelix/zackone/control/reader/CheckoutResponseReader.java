/*
 * Parses the checkout response body, a UTF-8 JSON object, into a CheckoutResponse. The top-level
 * reader handles status, message, checkout and redirection, and hands the checkout object to
 * readCheckoutBean, which in turn calls the item, address, VAT and payment-type readers. Each
 * branch consumes exactly one value per name, through a next call or skipValue, which keeps the
 * shared JsonReader aligned; unknown keys fall through to skipValue. Optional fields are guarded
 * by a peek against NULL, so a JSON null reaches skipValue and leaves the field unset.
 */
package de.fenmelix.zackone.control.reader;

import android.util.JsonReader;
import android.util.JsonToken;

import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.beans.CheckoutBean;
import de.fenmelix.zackone.beans.CheckoutItem;
import de.fenmelix.zackone.beans.CheckoutResponse;
import de.fenmelix.zackone.beans.PaymentType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CheckoutResponseReader {

    private CheckoutResponseReader() {
    }

    /**
     * Closes the reader in finally; malformed JSON or a value of the wrong type propagates to the
     * caller, and no partial response is returned.
     */
    public static CheckoutResponse readCheckoutResponse(InputStream in) throws IOException {
        final JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readCheckoutResponse(reader);
        } finally {
            reader.close();
        }
    }


    /**
     * Fields missing from the object keep the CheckoutResponse defaults; if a name repeats, the
     * later value overwrites the earlier one.
     */
    private static CheckoutResponse readCheckoutResponse(JsonReader reader) throws IOException {
        CheckoutResponse res = new CheckoutResponse();

        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("status")) {
                // valueOf needs an exact, case-sensitive constant name; any other text throws
                // IllegalArgumentException and aborts the whole parse.
                CheckoutResponse.Status status = CheckoutResponse.Status.valueOf(reader.nextString());
                res.setStatus(status);
            } else if (name.equals("message") && reader.peek() != JsonToken.NULL) {
                res.setMessage(reader.nextString());
            } else if (name.equals("checkout") && reader.peek() != JsonToken.NULL) {
                res.setCheckout(readCheckoutBean(reader));
            } else if (name.equals("redirection") && reader.peek() != JsonToken.NULL) {
                res.setRedirection(reader.nextString());
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
        return res;
    }

    /**
     * Amounts arrive as whole cents read with nextInt, for example 1999 for 19.99; net and gross
     * figures are separate fields, and nothing is computed here. A fractional or out-of-range
     * number makes nextInt throw.
     */
    private static CheckoutBean readCheckoutBean(JsonReader reader) throws IOException {
        CheckoutBean bean = new CheckoutBean();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals("item")) {
                bean.setItem(readCheckoutItem(reader));
            } else if (name.equals("netShippingCostsInCent")) {
                bean.setNetShippingCostsInCent(reader.nextInt());
            } else if (name.equals("shippingCostsInCent")) {
                bean.setShippingCostsInCent(reader.nextInt());
            }

            else if (name.equals("netPaymentCostsInCent")) {
                bean.setNetPaymentCostsInCent(reader.nextInt());
            } else if (name.equals("paymentCostsInCent")) {
                bean.setPaymentCostsInCent(reader.nextInt());
            }

            else if (name.equals("netWaresSumInCent")) {
                bean.setNetWaresSumInCent(reader.nextInt());
            } else if (name.equals("waresSumInCent")) {
                bean.setWaresSumInCent(reader.nextInt());
            }

            else if (name.equals("remainingTime")) {
                // remainingTime is read as a long, unlike the int cent amounts.
                bean.setRemainingTime(reader.nextLong());
            }

            else if (name.equals("vatPercentages")) {
                // The two VAT arrays are read independently into separate lists.
                bean.setVatPercentages(readVatPercentages(reader));
            } else if (name.equals("vatsInCent")) {
                bean.setVatsInCent(readVatsInCent(reader));
            } else if (name.equals("totalVatSumInCent")) {
                bean.setTotalVatSumInCent(reader.nextInt());
            }

            else if (name.equals("invoiceAddress")) {
                // invoiceAddress has no null guard, so it must be an object: a null would reach
                // beginObject and throw. A null shippingAddress, by contrast, is skipped and stays
                // unset.
                bean.setInvoiceAddress(readCheckoutAddress(reader));
            } else if (name.equals("shippingAddress") && reader.peek() != JsonToken.NULL) {
                bean.setShippingAddress(readCheckoutAddress(reader));
            }

            else if (name.equals("paymentTypes")) {
                bean.setPaymentTypes(readPaymentTypes(reader));
            }

            else if (name.equals("netTotalSumInCent")) {
                bean.setNetTotalSumInCent(reader.nextInt());
            } else if (name.equals("totalSumInCent")) {
                bean.setTotalSumInCent(reader.nextInt());
            }

            else if (name.equals("legalHint") && reader.peek() != JsonToken.NULL) {
                bean.setLegalHint(reader.nextString());
            }

            else {
                // Unknown keys are consumed here in one skipValue call each, including whole
                // nested objects or arrays.
                reader.skipValue();
            }
        }

        reader.endObject();
        return bean;
    }

    /**
     * nextDouble also accepts integer numbers, so 19 and 19.0 both give 19.0; an empty array gives
     * an empty list.
     */
    private static List<Double> readVatPercentages(JsonReader reader) throws IOException {
        List<Double> result = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(reader.nextDouble());
        }
        reader.endArray();
        return result;
    }

    /**
     * Each element must fit an int, and the list keeps the server's order.
     */
    private static List<Integer> readVatsInCent(JsonReader reader) throws IOException {
        List<Integer> result = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(reader.nextInt());
        }
        reader.endArray();
        return result;
    }

    /**
     * Only nameAddOn, totalPriceInCent, amount and maxAmount tolerate JSON null; a null in any
     * other field read here makes its next call throw.
     */
    private static CheckoutItem readCheckoutItem(JsonReader reader) throws IOException {
        CheckoutItem item = new CheckoutItem();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals("kid")) {
                item.setKid(reader.nextInt());
            } else if (name.equals("artNo")) {
                item.setArtNo(reader.nextString());
            } else if (name.equals("manufacturer")) {
                item.setManufacturer(reader.nextString());
            } else if (name.equals("name")) {
                item.setName(reader.nextString());
            } else if (name.equals("nameAddOn") && reader.peek() != JsonToken.NULL) {
                item.setNameAddOn(reader.nextString());
            } else if (name.equals("pictureUrl")) {
                item.setPictureUrl(reader.nextString());
            } else if (name.equals("deliveryText")) {
                item.setDeliveryText(reader.nextString());
            } else if (name.equals("totalPriceInCent") && reader.peek() != JsonToken.NULL) {
                item.setTotalPriceInCent(reader.nextInt());
            }

            else if (name.equals("singlePriceInCent")) {
                item.setSinglePriceInCent(reader.nextInt());
            }

            else if (name.equals("vatPercentage")) {
                // vatPercentage is one double per item, the same kind of value as the entries of
                // vatPercentages.
                item.setVatPercentage(reader.nextDouble());
            }

            else if (name.equals("amount") && reader.peek() != JsonToken.NULL) {
                item.setAmount(reader.nextInt());
            }

            else if (name.equals("maxAmount") && reader.peek() != JsonToken.NULL) {
                item.setMaxAmount(reader.nextInt());
            }

            else {
                reader.skipValue();
            }
        }

        reader.endObject();
        return item;
    }

    /**
     * Same field rules as in GetInvoiceAddressResponseReader: streetAddOn, email, phone and
     * mobilePhone may be null, and the rest must be strings. zip is kept as a string, so a value
     * such as "01067" keeps its leading zero.
     */
    private static CheckoutAddress readCheckoutAddress(JsonReader reader) throws IOException {
        CheckoutAddress addr = new CheckoutAddress();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals("salutation")) {
                addr.setSalutation(reader.nextString());
            } else if (name.equals("firstName")) {
                addr.setFirstName(reader.nextString());
            } else if (name.equals("lastName")) {
                addr.setLastName(reader.nextString());
            } else if (name.equals("street")) {
                addr.setStreet(reader.nextString());
            } else if (name.equals("streetAddOn") && reader.peek() != JsonToken.NULL) {
                addr.setStreetAddOn(reader.nextString());
            } else if (name.equals("zip")) {
                addr.setZip(reader.nextString());
            } else if (name.equals("city")) {
                addr.setCity(reader.nextString());
            } else if (name.equals("email") && reader.peek() != JsonToken.NULL) {
                addr.setEmail(reader.nextString());
            } else if (name.equals("phone") && reader.peek() != JsonToken.NULL) {
                addr.setPhone(reader.nextString());
            } else if (name.equals("mobilePhone") && reader.peek() != JsonToken.NULL) {
                addr.setMobilePhone(reader.nextString());
            } else if (name.equals("countryCode")) {
                addr.setCountryCode(reader.nextString());
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
        return addr;
    }

    /**
     * An empty array gives an empty list; entries stay in server order, and readPaymentType parses
     * each object.
     */
    private static List<PaymentType> readPaymentTypes(JsonReader reader) throws IOException {
        List<PaymentType> result = new ArrayList<>();

        reader.beginArray();
        while (reader.hasNext()) {
            result.add(readPaymentType(reader));
        }
        reader.endArray();

        return result;
    }

    /**
     * key is an int and selected is a boolean; the flags are copied as sent, without checking how
     * many are selected.
     */
    private static PaymentType readPaymentType(JsonReader reader) throws IOException {
        PaymentType pt = new PaymentType();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals("key")) {
                pt.setKey(reader.nextInt());
            }

            else if (name.equals("name")) {
                pt.setName(reader.nextString());
            }

            else if (name.equals("selected")) {
                pt.setSelected(reader.nextBoolean());
            }

            else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return pt;
    }


}
