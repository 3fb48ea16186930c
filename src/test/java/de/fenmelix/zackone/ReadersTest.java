/*
 * Feeds small JSON texts straight into the three stream readers, with no activity or server, and
 * checks the values the beans end up with when members are JSON null. The deal reader test also
 * covers a picture with an extra member and an empty picture object, and a null pictures array.
 * json lets the literals use ' for " so that they fit in Java strings.
 */
package de.fenmelix.zackone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.beans.GetInvoiceAddressResponse;
import de.fenmelix.zackone.beans.Rating;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.control.reader.GetInvoiceAddressResponseReader;
import de.fenmelix.zackone.control.reader.RatingsResponseReader;
import de.fenmelix.zackone.control.reader.ZackProductReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The readers' null guards: a JSON null in a guarded member keeps the bean default instead of failing the read. */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

    @Test
    public void dealReaderKeepsDefaultsForNullMembers() throws IOException {
        // The first picture has an extra member "x", which the read must pass over; the second is
        // an empty object.
        ZackProduct deal = ZackProductReader.readZackProduct(json("{'zid':'1','manufacturer':null,'details':null,"
                + "'strikePriceOrigin':null,'maxAmountPerUser':null,'pictures':[{'thumbUrl':null,'url':'u','x':1},{}]}"));
        // Null string members come out as empty strings here, not as null.
        assertEquals("", deal.getManufacturer());
        assertEquals("", deal.getDetails());
        assertNull(deal.getStrikePriceOrigin());
        // A null maxAmountPerUser leaves the int at 0.
        assertEquals(0, deal.getMaxAmountPerUser());
        assertEquals(2, deal.getPictures().size());
        assertNull(deal.getPictures().get(0).getThumbUrl());
        assertEquals("u", deal.getPictures().get(0).getUrl());
        assertNull(deal.getPictures().get(1).getUrl());
        // A null pictures array gives null, not an empty list.
        assertNull(ZackProductReader.readZackProduct(json("{'pictures':null}")).getPictures());
    }

    @Test
    public void ratingsReaderKeepsDefaultsForNullMembers() throws IOException {
        Rating rating = RatingsResponseReader.readResponse(
                json("[{'stars':4,'date':null,'userName':null,'text':null}]")).getRatings().get(0);
        assertEquals(4, rating.getStars());
        // A null date leaves the long at 0.
        assertEquals(0, rating.getDate());
        assertNull(rating.getUserName());
        assertNull(rating.getText());
    }

    @Test
    public void invoiceAddressReaderKeepsDefaultsForNullMembers() throws IOException {
        GetInvoiceAddressResponse error = GetInvoiceAddressResponseReader.readResponse(
                json("{'status':'ERROR','message':null,'address':null}"));
        assertEquals(GetInvoiceAddressResponse.Status.ERROR, error.getStatus());
        assertNull(error.getMessage());
        assertNull(error.getAddress());

        CheckoutAddress address = GetInvoiceAddressResponseReader.readResponse(json("{'status':'OK','address':"
                + "{'lastName':'Muster','streetAddOn':null,'email':null,'phone':null,'mobilePhone':null}}")).getAddress();
        assertEquals("Muster", address.getLastName());
        assertNull(address.getStreetAddOn());
        assertNull(address.getEmail());
        assertNull(address.getPhone());
        assertNull(address.getMobilePhone());
    }

    /** The JSON text, written with ' for ". */
    private static InputStream json(String text) {
        // Every ' becomes ", so these JSON texts can't contain a literal apostrophe.
        return new ByteArrayInputStream(text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }
}
