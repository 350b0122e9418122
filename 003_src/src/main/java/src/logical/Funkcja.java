package src.logical;

/**
 * <p>Tytuł: Stress visualizator </p>
 * 
 * F(x,y) -> dowolna rzeczywista wartość
 *
 */
public class Funkcja {

    Profil profil;

    public boolean loaded = false;

    /**
     * Implemented by the native library passed to load; calling it before that library is loaded
     * throws UnsatisfiedLinkError.
     */
    private static native double fval(double x, double y);

    public Funkcja(Profil profile) {
        profil = profile;
    }

    /**
     * Ładuje bibliotekę natywną z implementacją fval.
     * @param fileName - ścieżka do biblioteki
     * @return - true po załadowaniu
     */
    public boolean load(String fileName) {
        // System.load needs an absolute path; if it throws, loaded stays false.
        System.load(fileName);
        loaded = true;
        return loaded;
    }

    /**
     * F(x,y) -> wartość funkcji, -1 gdy punkt leży poza profilem
     * lub funkcja nie została załadowana
     */
    public float f(double x, double y) {
        // The loaded check keeps fval from running before load. Callers cannot tell this -1 from a
        // real value of -1.
        if (loaded && profil.contains(x, y))
            return (float) fval(x, y);
        else
            return -1;
    }

    public void setProfil(Profil prof) {
        profil = prof;
    }
}
