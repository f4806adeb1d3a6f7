package pl.b4c.bania.api.response;

/**
 * Reply to deleting a user; only the status is carried.
 */
public class BaniaDeleteUser {

    private int status;

    public int getStatus() {
        return status;
    }
}
