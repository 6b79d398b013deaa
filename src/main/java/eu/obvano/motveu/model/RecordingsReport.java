/*
 * Progress, remaining and total set once through the constructor and only read afterwards;
 * progress is a float while the two counts are ints.
 */
package eu.obvano.motveu.model;

public class RecordingsReport {
    private float progress;
    private int remaining;
    private int total;

    public RecordingsReport(float progress, int remaining, int total) {
        this.progress = progress;
        this.remaining = remaining;
        this.total = total;
    }

    public float getProgress() {
        return progress;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getTotal() {
        return total;
    }
}
