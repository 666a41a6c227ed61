package f;

/** Stand-in for Retrofit's Callback under its shrunk names: b is onResponse, a onFailure. */
public interface d_2<T> {
    void b(b_2<T> call, l<T> response);

    void a(b_2<T> call, Throwable t);
}
