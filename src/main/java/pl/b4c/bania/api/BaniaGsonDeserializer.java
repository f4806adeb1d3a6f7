/*
 * Maps a JSON response body onto the type the caller's declared return type names, by reading the
 * stream into a JSON tree and handing it to a Gson built fresh for each call. That Gson carries
 * two adapters. Dates are read as text in one fixed pattern and, failing that, as epoch
 * milliseconds. BaniaData objects get their gallery field turned into a list. The single date
 * parser field is shared by every call made on the same instance.
 */
package pl.b4c.bania.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.codegist.crest.serializer.Deserializer;

import pl.b4c.bania.api.response.BaniaData;

public class BaniaGsonDeserializer implements Deserializer {

    public static final String TAG = BaniaGsonDeserializer.class.getName();

    private SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public BaniaGsonDeserializer() {
    }

    @Override
    public <T> T deserialize(Class<T> responseClass, Type genericReturnType, InputStream inputStream, Charset charset) throws Exception {
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Dates come either as formatted text or as epoch milliseconds
        gsonBuilder.registerTypeAdapter(Date.class,
                new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(final JsonElement jsonElement, final Type type,
                                            final JsonDeserializationContext jsonDeserializationContext)
                            throws JsonParseException {
                        Date date;
                        try {
                            // A string matching the pattern becomes its Date; text that does not
                            // match raises ParseException and falls through to the numeric branch.
                            date = new Date(parser.parse(jsonElement.getAsJsonPrimitive().getAsString()).getTime());
                        } catch (ParseException e) {
                            // The primitive is read as a long of epoch milliseconds, so 1000 gives
                            // one second after the epoch; a value that is neither the pattern nor
                            // a number makes getAsLong throw, and that error leaves the call.
                            date = new Date(jsonElement.getAsJsonPrimitive().getAsLong());
                        }

                        return date;
                    }
                }
        );

        // "gallery" may be something other than an array; it then becomes an empty list
        gsonBuilder.registerTypeAdapter(BaniaData.class,
                new JsonDeserializer<BaniaData>() {
                    @Override
                    public BaniaData deserialize(final JsonElement jsonElement, final Type type,
                                                 final JsonDeserializationContext jsonDeserializationContext)
                            throws JsonParseException {
                        final JsonObject bdObj = jsonElement.getAsJsonObject();
                        // A plain Gson with none of this builder's adapters, so BaniaData's own
                        // fields use Gson defaults and the mapping cannot re-enter this adapter.
                        final Gson g = new Gson();
                        // Before mapping, a missing or non-array gallery is replaced with JSON null,
                        // so the generic parse never meets a gallery of the wrong type.
                        if (bdObj.get("gallery") == null || !bdObj.get("gallery").isJsonArray()) {
                            bdObj.remove("gallery");
                            // Adding a null value stores JsonNull, so the later get returns an
                            // element rather than null and the isJsonArray check below cannot
                            // throw.
                            bdObj.add("gallery", null);
                        }
                        final BaniaData bd = g.fromJson(jsonElement, BaniaData.class);
                        final ArrayList<String> gallery;
                        if (bdObj.get("gallery").isJsonArray()) {
                            // Gson builds a List<String> as an ArrayList by default, which the
                            // declared ArrayList type relies on.
                            gallery = g.fromJson(bdObj.get("gallery"), new TypeToken<List<String>>() {
                            }.getType());
                        } else {
                            gallery = new ArrayList<String>();
                        }
                        bd.setGallery(gallery);
                        return bd;
                    }
                }
        );

        JsonParser jsonParser = new JsonParser();
        JsonElement json = jsonParser.parse(new InputStreamReader(inputStream));

        Gson g = gsonBuilder.create();
        // The mapping is driven by genericReturnType rather than responseClass, so type arguments
        // such as a list's element type are kept.
        return g.fromJson(json, genericReturnType);
    }

}
