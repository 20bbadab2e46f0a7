/*
 * Seven int counters, each bumped by its own increment method. There are no setters and no reset,
 * so a new instance starts every counter at 0 and the values only grow. Callers choose which
 * counter to bump.
 */
package app.model;

public final class StayDuration {

    /**
     * Java initializes these to 0; a counter wraps to a negative number once it is incremented
     * past Integer.MAX_VALUE.
     */
    private int ate1Hora;
    private int ate2Horas;
    private int ate4Horas;
    private int ate8Horas;
    private int ate1Dia;
    private int ate2Dias;
    private int maisDias;

    public int getAte1Dia() {
        return ate1Dia;
    }

    public int getAte1Hora() {
        return ate1Hora;
    }

    public int getAte2Dias() {
        return ate2Dias;
    }

    public int getAte2Horas() {
        return ate2Horas;
    }

    public int getAte4Horas() {
        return ate4Horas;
    }

    public int getAte8Horas() {
        return ate8Horas;
    }

    public int getMaisDias() {
        return maisDias;
    }

    /**
     * Adds one; nothing here checks a duration, so calling the wrong method counts into the wrong
     * bucket.
     */
    public void incrementarAte1Dia() {
        this.ate1Dia++;
    }

    public void incrementarAte1Hora() {
        this.ate1Hora++;
    }

    public void incrementarAte2Dias() {
        this.ate2Dias++;
    }

    public void incrementarAte2Horas() {
        this.ate2Horas++;
    }

    public void incrementarAte4Horas() {
        this.ate4Horas++;
    }

    public void incrementarAte8Horas() {
        this.ate8Horas++;
    }

    public void incrementarMaisDias() {
        this.maisDias++;
    }

    /**
     * Prints all seven counts under a Permanencia label; for example, two calls to
     * incrementarAte2Horas give ate2Horas=2 and leave the rest at 0.
     */
    @Override
    public String toString() {
        return "Permanencia{" +
                "ate1Hora=" + ate1Hora +
                ", ate2Horas=" + ate2Horas +
                ", ate4Horas=" + ate4Horas +
                ", ate8Horas=" + ate8Horas +
                ", ate1Dia=" + ate1Dia +
                ", ate2Dias=" + ate2Dias +
                ", maisDias=" + maisDias +
                '}';
    }
}
