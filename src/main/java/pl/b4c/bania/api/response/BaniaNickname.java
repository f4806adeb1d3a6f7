package pl.b4c.bania.api.response;

/**
 * Reply to registering a nickname: the status, the new user's id (above 0 when registered) and a
 * message explaining a refusal.
 */
public class BaniaNickname {

    private int status;
    private int id;
    private String message;

    public int getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
