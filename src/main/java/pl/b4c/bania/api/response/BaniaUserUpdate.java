package pl.b4c.bania.api.response;

/**
 * Reply to updating the user type: the status and a message explaining a failure.
 */
public class BaniaUserUpdate {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
