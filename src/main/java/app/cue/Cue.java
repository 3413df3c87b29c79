package app.cue;

/**
 * A cue on the timeline as the web player reports it: begin (and possibly end) as text, a label
 * and a cue type.
 */
public class Cue {
    public final String begin;
    /**
     * Not set by the constructor; the parser sets it from the cue's "end", if any.
     */
    public String end;
    public final String text;
    public final String cueType;

    public Cue(String begin, String text, String cueType) {
        this.begin = begin;
        this.text = text;
        this.cueType = cueType;
    }
}
