/*
 * Declares the remote JSON service for CRest, which turns each method into an HTTP call. The
 * annotations choose GET or POST and a path under the shared prefix. @QueryParam values are
 * appended to the query string, @FormParam values travel in a POST form body, and @PathParam
 * values fill the braced segments of the path. The server sees the annotation names, not the Java
 * parameter names: BaniaRoad's start and end go out as minor_start and minor_end. Int and long
 * arguments are sent as their decimal text. The class-level settings apply to every call, and each
 * response body is mapped onto the method's return type.
 */
package pl.b4c.bania.api;

import org.codegist.crest.annotate.ConnectionTimeout;
import org.codegist.crest.annotate.Consumes;
import org.codegist.crest.annotate.EndPoint;
import org.codegist.crest.annotate.FormParam;
import org.codegist.crest.annotate.GET;
import org.codegist.crest.annotate.HeaderParam;
import org.codegist.crest.annotate.POST;
import org.codegist.crest.annotate.Path;
import org.codegist.crest.annotate.PathParam;
import org.codegist.crest.annotate.QueryParam;

import pl.b4c.bania.api.response.BaniaBeaconList;
import pl.b4c.bania.api.response.BaniaBeaconWeekly;
import pl.b4c.bania.api.response.BaniaCalendar;
import pl.b4c.bania.api.response.BaniaDeleteUser;
import pl.b4c.bania.api.response.BaniaDlaRodzin;
import pl.b4c.bania.api.response.BaniaHello;
import pl.b4c.bania.api.response.BaniaInfo;
import pl.b4c.bania.api.response.BaniaNickname;
import pl.b4c.bania.api.response.BaniaNotifications;
import pl.b4c.bania.api.response.BaniaPodchody;
import pl.b4c.bania.api.response.BaniaPodchodyCalendar;
import pl.b4c.bania.api.response.BaniaPodchodyTerm;
import pl.b4c.bania.api.response.BaniaProfitsList;
import pl.b4c.bania.api.response.BaniaPrzewodnik;
import pl.b4c.bania.api.response.BaniaPrzewodnikKategorie;
import pl.b4c.bania.api.response.BaniaRecordNew;
import pl.b4c.bania.api.response.BaniaRecordsList;
import pl.b4c.bania.api.response.BaniaRecordsUser;
import pl.b4c.bania.api.response.BaniaRoad;
import pl.b4c.bania.api.response.BaniaRuns;
import pl.b4c.bania.api.response.BaniaUseVoucher;
import pl.b4c.bania.api.response.BaniaUserUpdate;
import pl.b4c.bania.api.response.BaniaVoucher;
import pl.b4c.bania.api.response.BaniaVouchersTerms;
import pl.b4c.bania.api.response.BaniaWeather;

/**
 * Every method path is appended to the endpoint host plus /api, so /v2/hello is requested at the
 * host's /api/v2/hello. Each request sends Accept-Encoding: gzip unless another value is given,
 * declares that it consumes application/json, and allows 120 * 1000 = 120000 ms to connect.
 */
@EndPoint("http://service.example")
@Path("/api")
@HeaderParam(value = "Accept-Encoding", defaultValue = "gzip")
@Consumes({"application/json"})
@ConnectionTimeout(120 * 1000) // 120 seconds
public interface IBaniaApi {

    // A bare GET with no arguments. Paged methods below send their number as ?page=N, so
    // InfoList(2) requests /v2/info?page=2. The calendar methods add a second query value, so
    // CalendarNew(1, 2) requests /v2/calendar/news?page=1&v=2. DeleteUser is a POST whose only
    // argument goes into the path, so it sends no form fields.
    @GET
    @Path("/v2/hello")
    public BaniaHello BaniaHello();

    /**
     * @param page Number of page
     */
    @GET
    @Path("/v2/info")
    public BaniaInfo InfoList(@QueryParam("page") int page);

    // --------------------------------------------- Notifications ---------------------------------------------

    @GET
    @Path("/v2/notifications")
    public BaniaNotifications BaniaNotificationsList();

    // --------------------------------------------- Notifications - Beacons ---------------------------------------------

    @Deprecated
    @GET
    @Path("/v2/notifications/beacons")
    public BaniaNotifications BaniaBeaconNotificationsList();


    // --------------------------------------------- Record ---------------------------------------------

    @GET
    @Path("/v2/ski/records")
    public BaniaRecordsList RecordsList();

    /**
     * @param user_id       user id
     * @param beacon_start  beacon start
     * @param beacon_end    beacon end
     * @param time          time
     */
    @POST
    @Path("/v2/ski/records/new")
    public BaniaRecordNew BaniaRecordNew(@FormParam("user_id") int user_id,
                                         @FormParam("beacon_start") int beacon_start,
                                         @FormParam("beacon_end") int beacon_end,
                                         @FormParam("time") long time);

    // --------------------------------------------- Chases ---------------------------------------------

    @GET
    @Path("/chases")
    public BaniaPodchody Podchody();

    // --------------------------------------------- Chases Calendar ---------------------------------------------

    @GET
    @Path("/chases/calendar")
    public BaniaPodchodyCalendar PodchodyCalendar();


    // --------------------------------------------- Chases Terms ---------------------------------------------

    @GET
    @Path("/chases/terms")
    public BaniaPodchodyTerm PodchodyTerm();

    // --------------------------------------------- DlaRodzin ---------------------------------------------

    @GET
    @Path("/v2/family/android")
    public BaniaDlaRodzin DlaRodzin(@QueryParam("page") int page);

    // --------------------------------------------- Przewodnik ---------------------------------------------

    @GET
    @Path("/places")
    BaniaPrzewodnik Przewodnik();

    // Java tells this overload apart from the no-argument one by its parameter list. Both reach
    // /places, but this one POSTs a single categories form field, given as one string, and gets
    // the same response type back.
    @POST
    @Path("/places")
    BaniaPrzewodnik Przewodnik(@FormParam("categories") String categories);

    // --------------------------------------------- Przewodnik Kategorie ---------------------------------------------

    @GET
    @Path("/places/categories")
    public BaniaPrzewodnikKategorie PrzewodnikKategorie();

    // --------------------------------------------- Profits ---------------------------------------------

    @GET
    @Path("/v2/profits")
    public BaniaProfitsList ProfitsList(@QueryParam("page") int page);


    // --------------------------------------------- Vouchers ---------------------------------------------

    @GET
    @Path("/vouchers/terms")
    public BaniaVouchersTerms VouchersTerms();

    // The customerNumber text replaces {customerNumber}, so a value of 42 requests /vouchers/42.
    @GET
    @Path("/vouchers/{customerNumber}")
    public BaniaVoucher Vouchers(@PathParam("customerNumber") String customerNumber);

    // The voucher id goes in the voucherId field of a POST form body, not in the path as in the
    // customer lookup above.
    @POST
    @Path("/voucher/use")
    public BaniaUseVoucher UseVoucher(@FormParam("voucherId") int voucherId);


    // --------------------------------------------- Beacons ---------------------------------------------

    /**
     * Beacon list - all
     */
    @Deprecated
    @GET
    @Path("/v2/beacons/all")
    public BaniaBeaconList BeaconList();

    // --------------------------------------------- Beacons ---------------------------------------------

    /**
     * Beacon road - Beacon for road
     */
    @GET
    @Path("/v2/beaconsroad/{minor_start}/{minor_end}")
    public BaniaRoad BaniaRoad(@PathParam("minor_start") int start, @PathParam("minor_end") int end);


    // --------------------------------------------- User ---------------------------------------------

    /**
     * Registers a new user with the given nickname
     *
     * @param nickname
     */
    @POST
    @Path("/v2/user/new")
    public BaniaNickname RegisterUser(@FormParam("nickname") String nickname);


    /**
     * @param user_id  user id
     * @param type     user type
     */
    @POST
    @Path("/v2/user/update")
    public BaniaUserUpdate UserUpdate(@FormParam("user_id") int user_id,
                                      @FormParam("type") int type);

    // --------------------------------------------- Calendar - news ---------------------------------------------


    @GET
    @Path("/v2/calendar/news")
    public BaniaCalendar CalendarNew(@QueryParam("page") int page, @QueryParam("v") int v);

    // --------------------------------------------- Calendar - past ---------------------------------------------

    @GET
    @Path("/v2/calendar/past")
    public BaniaCalendar CalendarPast(@QueryParam("page") int page, @QueryParam("v") int v);

    /**
     * Deletes the user with the given id
     *
     * @param id
     */
    @POST
    @Path("/v2/user/delete/{id}")
    public BaniaDeleteUser DeleteUser(@PathParam("id") int id);

    // --------------------------------------------- Weather ---------------------------------------------

    @GET
    @Path("/v2/weather")
    public BaniaWeather Weather();

    // Path order is minor first, then major: minor 5 with major 2 requests /v2/beacon/5/2, so
    // swapping the arguments asks for a different beacon.
    @GET
    @Path("/v2/beacon/{minor}/{major}")
    public BaniaBeaconWeekly beaconWeekly(@PathParam("minor") int minor, @PathParam("major") int major);

    // idRun fills the last path segment, so 3 requests /v2/weather/runs/3 and the answer is mapped
    // onto BaniaRuns.
    @GET
    @Path("/v2/weather/runs/{idRun}")
    public BaniaRuns runs(@PathParam("idRun") int idRun);

    // --------------------------------------------- Record User ---------------------------------------------

    /**
     * @param user_id user id
     */
    @GET
    @Path("/v2/user/record/{user_id}")
    public BaniaRecordsUser RecordsUser(@PathParam("user_id") int user_id);

}
