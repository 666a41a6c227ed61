package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentTransaction (shrunk name p) under the shrunk member
 * names the app calls; hands on to the platform's android.app.FragmentTransaction.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace. */
    public FragmentTransaction e(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** commit. */
    public int c() {
        return transaction.commit();
    }
}
