/*
 * Mutable holder pairing an integer run id with a name; both are set at construction and either
 * can be replaced later through its setter.
 */
package pl.b4c.bania.adapter.item;

public class Osrodek {

    private int idRun;
    private String name;

    public Osrodek(int idRun, String name) {
        this.idRun = idRun;
        this.name = name;
    }

    public int getIdRun() {
        return idRun;
    }

    public void setIdRun(int idRun) {
        this.idRun = idRun;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
