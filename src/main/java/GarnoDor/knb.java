package GarnoDor;

/**
 * What kind of failure lies under a chained service error: b an authorization failure, c a
 * connection failure, d a time-out, e an HTTP error answer (a its status, b its reason, c its
 * body).
 */
public abstract class knb {

    public static class b extends knb {
    }

    public static class c extends knb {
    }

    public static class d extends knb {
    }

    public static class e extends knb {
        public int a;
        public String b;
        public String c;
    }
}
