// Stand-in for Play services' task completion listener, under the name the code uses.
package c.d.a.c.h;

public interface d_2<T> {
    void a(i<T> task);
}
