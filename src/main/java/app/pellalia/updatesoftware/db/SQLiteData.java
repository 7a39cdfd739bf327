/*
 * Holds one row of SQLite's table: the id the database assigned and the pkName text, filled
 * through the setters when a query reads it.
 */
package app.pellalia.updatesoftware.db;

public class SQLiteData {
    String pkName;
    int id;



    public SQLiteData() {   }
    public SQLiteData(String pkName) {
        this.pkName = pkName;
    }


    public int getId() {
        return id;
    }
    public String getPkName() {
        return pkName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }
}
