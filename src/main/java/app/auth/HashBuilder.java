/*
 * Accumulates a hash by multiplying by 31 and adding each value's contribution; starting from 1,
 * appendBoolean(true) gives 32, and a null object adds 0.
 */
package app.auth;

public class HashBuilder {
    private int hash = 1;

    public HashBuilder appendObject(Object obj) {
        this.hash *= 31;
        int objHash = 0;
        if (obj != null) {
            objHash = obj.hashCode();
        }
        this.hash += objHash;
        return this;
    }

    public final HashBuilder appendBoolean(boolean value) {
        this.hash = (this.hash * 31) + (value ? 1 : 0);
        return this;
    }

    public int getResult() {
        return this.hash;
    }
}
