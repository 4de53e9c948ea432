// Stand-in for ObjectBox's io.objectbox.Transaction. The in-memory store locks each table itself,
// so a transaction only tells which store a cursor works in.
package io.objectbox;

public class Transaction {
    private final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }

    public BoxStore getStore() {
        return store;
    }
}
