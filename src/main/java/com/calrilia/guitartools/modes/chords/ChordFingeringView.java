/*
 * Draws a four-string chord diagram on a Canvas. It shows five fret rows, a cross above each muted
 * string, an open circle above each string with no finger, finger dots and bars, the starting fret
 * number when the chord lies above fret 1, and the chord degree of each sounding note below the
 * grid. onMeasure derives every size from the view width and writes the results into fields and
 * into static Paints that all instances share. onDraw reads those values, so it relies on a
 * measure pass having run and on chord and tuning having been set. String numbers start at 1 on
 * the right edge and grow to the left; applyColors loads theme colors into the same shared Paints,
 * and a touch that lifts calls clickListener.
 */
package com.calrilia.guitartools.modes.chords;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.core.ViewUtils;

import com.calrilia.mandolintuner.R;

import app.chords.ChordComparator;

import app.chords2.Fingering;
import app.chords2.Interval;
import app.chords2.Pitch;
import app.chords2.Tuning;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.util.EnumOrdinals;

public class ChordFingeringView extends View {
    /**
     * Static, so every view shares these Paints; the sizes and colors last set by any instance
     * apply to all of them.
     */
    public static final Paint nutPaint   = new Paint();
    public static final Paint stringPaint = new Paint();
    public static final Paint outlinePaint = new Paint();
    public int paintColor;
    public static final Paint dotPaint = new Paint();
    public static final Paint fingerTextPaint = new Paint();
    public static final Paint noteTextPaint = new Paint();
    public static final Paint barPaint = new Paint();
    public static final Paint fretNumberPaint = new Paint();
    public static final Paint markerPaint = new Paint();
    public static final Paint mutedPaint = new Paint();
    /**
     * Each constructor fixes both flags to true and mode to 1.
     */
    public final boolean showFingerNumbers;
    public final boolean showFingerings;
    public final int mode;
    public Tuning tuning;
    /**
     * margin through dotRadius are pixel sizes that onMeasure computes from the width.
     */
    public int margin;
    public float crossSize;
    public float mutedOffset;
    public int textOffset;
    public int dotRadius;
    /**
     * The fingering to draw; it must be set before the first draw, because onDraw reads its
     * positions, muted strings, root and quality with no null check.
     */
    public Fingering chord;
    /**
     * Called from onTouchEvent when a touch lifts; may stay null.
     */
    public View.OnClickListener clickListener;

    public Fingering getChord() {
        return chord;
    }

    private static final int fingerTextColor = Color.parseColor("#304FFE");

    static {
        // Outline with blue
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(fingerTextColor);
        outlinePaint.setAntiAlias(true);

        nutPaint.setAntiAlias(true);
        stringPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        fingerTextPaint.setTextAlign(Paint.Align.CENTER);
        fingerTextPaint.setAntiAlias(true);
        noteTextPaint.setTextAlign(Paint.Align.CENTER);
        noteTextPaint.setAntiAlias(true);
        barPaint.setAntiAlias(true);
        fretNumberPaint.setTextAlign(Paint.Align.RIGHT);
        fretNumberPaint.setAntiAlias(true);
        markerPaint.setAntiAlias(true);
        mutedPaint.setStyle(Paint.Style.STROKE);
        mutedPaint.setAntiAlias(true);
    }

    public ChordFingeringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = 1;
        showFingerNumbers = true;
        showFingerings = true;
        applyColors();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();

        final int nrFrets = 5;

        final int numStringsVisible = 4;

        ViewUtils.validate(mode);

        // Four strings span the width between the margins in three gaps, and five rows span the
        // height. Example: width 200 gives margin 40 and xInterval (200 - 80) / 3 = 40; height 250
        // gives yInterval 34.
        final float xInterval = (width - 2 * margin) / (float)(numStringsVisible - 1);
        final float yInterval = (height - 2 * margin) / (float)5;

        // The starting values are extremes, so the first position replaces them; with no positions
        // at all, highfret stays 0 and the check below resets lowfret to 1.
        int lowfret = 100;
        int highfret = 0;

        // Find the range for what we need to draw

        for (Fingering.FingerPosition pos : chord.positions) {
            if (pos.lowFinger > highfret)
                highfret = pos.lowFinger;
            if (pos.highFinger > highfret)
                highfret = pos.highFinger;
        }
        // lowfret becomes the smallest lowFinger or highFinger over all positions. Example:
        // fingers at 5 and 7 give lowfret 5 and highfret 7, so the rows start at fret 5; fingers
        // at 2 and 3 give highfret 3, so lowfret is forced to 1.
        for (Fingering.FingerPosition pos : chord.positions) {
            if (pos.lowFinger < lowfret)
                lowfret = pos.lowFinger;
            if (pos.highFinger < lowfret)
                lowfret = pos.highFinger;
        }

        // If everything fits within the first four frets, start at the first fret
        if (highfret <= 4)
            lowfret = 1;

        // Draw the nut
        canvas.drawLine(margin - stringPaint.getStrokeWidth() / 2, margin, width - margin + stringPaint.getStrokeWidth() / 2, margin, lowfret == 1 ? nutPaint : stringPaint);

        // Draw the frets
        for (int fret  = 1; fret < nrFrets; fret++) {
            // Lines are drawn at rows 1 to 4 only. Row 0 is the nut above it, which uses the
            // thicker nutPaint only when the diagram starts at fret 1 and extends half a stroke
            // past each end to cover the outer strings.
            float yPos = yInterval * fret + margin;
            canvas.drawLine(margin, yPos, width - margin, yPos, stringPaint);
        }

        // Draw the strings
        for (int string = 0; ; string++) {
            ViewUtils.validate(mode);
            if (string >= numStringsVisible)
                break;
            // Strings run from the nut down to height - margin, which gives five equal rows below
            // the nut.
            float xPos = xInterval * string + margin;
            canvas.drawLine(xPos, margin, xPos, height - margin, stringPaint);
        }

        // Draw muted strings
        boolean[] stringsUsed = new boolean[numStringsVisible];
        // mutedStrings holds string numbers starting at 1; string 1 sits at the right edge (x =
        // width - margin), and each higher number moves one xInterval to the left.
        for (int mutedString : chord.mutedStrings) {
            float xPos = width - margin - (mutedString - 1) * xInterval;
            // The cross is centred mutedOffset plus half its size above the nut, outside the grid.
            float yPos = margin - mutedOffset - crossSize / 2.0f;
            canvas.drawLine(xPos - crossSize / 2.0f, yPos - crossSize / 2.0f, xPos + crossSize / 2.0f, yPos + crossSize / 2.0f, stringPaint);
            canvas.drawLine(xPos - crossSize / 2.0f, yPos + crossSize / 2.0f, xPos + crossSize / 2.0f, yPos - crossSize / 2.0f, stringPaint);
            // mutedString must be 1 to 4 to index stringsUsed; marking it stops the open-string
            // circle from also being drawn on that string.
            stringsUsed[mutedString - 1] = true;
        }

        // Create a sorted list of finger positions
        ArrayList<Fingering.FingerPosition> positions = new ArrayList<>(chord.positions);
        Comparator<Fingering.FingerPosition> fingeringComparator = new ChordComparator();
        // The sort decides which position claims a string first, because bars only place dots on
        // strings that no earlier position or cross has already claimed.
        Collections.sort(positions, fingeringComparator);

        // Draw the bars and circles

        boolean hasAtFret4 = false;
        for (Fingering.FingerPosition pos : positions) {
            // Row index within the diagram, where 0 is the row just below the nut. Example:
            // lowfret 5 and lowFinger 7 give row 2.
            int fretRelativePosition = pos.lowFinger - lowfret;
            // startFret and endFret are used here as the first and last string numbers covered, so
            // differing values mean a bar across several strings.
            if (pos.startFret != pos.endFret) {
                // A bar position
                float yPos = yInterval * fretRelativePosition + margin + yInterval / 2;
                int startFret = pos.startFret;
                int endFret = pos.endFret;
                // The bar runs at the row centre from the x of string startFret to the x of string
                // endFret; at width 200, strings 1 to 4 span x 160 to 40.
                float xEndPos = width - margin - (startFret - 1) * xInterval;
                float xStartPos = width - margin - (endFret - 1) * xInterval;
                canvas.drawLine(xEndPos, yPos, xStartPos, yPos, barPaint);

                // Draw circles under the bar
                for (int stringPos = startFret; stringPos <= endFret; stringPos++) {
                    int stringIndex = stringPos - 1;

                    if (!stringsUsed[stringIndex]) {
                        drawDot(canvas, width - margin - stringIndex * xInterval, yPos, pos);
                        stringsUsed[stringIndex] = true;
                        // String 4 in row 0 is the leftmost dot in the top row, which is where the
                        // fret number is drawn.
                        if (fretRelativePosition == 0 && stringPos == 4)
                            hasAtFret4 = true;
                    }
                }
            } else {
                // A circle on a single string
                int stringIndex = pos.startFret - 1;
                // Half a row is added so the dot sits midway between fret lines; with margin 40
                // and yInterval 34, row 0 is centred at y 57.
                float xPos = width - margin - stringIndex * xInterval;
                float yPos = yInterval / 2 + (yInterval * fretRelativePosition + margin);
                drawDot(canvas, xPos, yPos, pos);
                stringsUsed[stringIndex] = true;
                if (fretRelativePosition == 0 && pos.startFret == 4)
                    hasAtFret4 = true;
            }
        }

        // Draw unused strings
        for (int pos = 0; pos < 4; pos++) {
            // Any string with no dot, bar dot or cross gets an open circle above the nut, centred
            // at the same height as a cross.
            if (!stringsUsed[pos]) {
                float yPos = margin - mutedOffset;
                float xPos = width - margin - pos * xInterval;
                canvas.drawCircle(xPos, yPos - crossSize / 2, crossSize / 2, mutedPaint);
            }
        }

        // Shown only when the diagram starts above fret 1; the number is right-aligned just left
        // of string 4, and adding a third of the text size to the row centre roughly centres it
        // vertically.
        if (lowfret > 1) {
            float xPos = margin - dotRadius;
            // Move the fret number aside when a dot sits next to it
            if (hasAtFret4)
                xPos -= textOffset;
            float yPos = margin + yInterval / 2 ;
            canvas.drawText(String.valueOf(lowfret), xPos, yPos + fretNumberPaint.getTextSize() / 3, fretNumberPaint);
        }

        if (showFingerings) {
            for (int stringNr = 1; stringNr <= numStringsVisible; stringNr++) {
                // fretAt takes a zero-based index; -1 means the string does not sound, and such
                // strings get no label.
                int fretOnString = chord.fretAt(stringNr - 1);
                Pitch pitchOnString;
                // String number n reads tuning.strings[length - n], so string 1 maps to the last
                // tuning entry; the sounding MIDI note is that open string plus the fret.
                if (fretOnString == -1)
                    pitchOnString = null;
                else
                    pitchOnString = Pitch.fromMidi(tuning.strings[tuning.strings.length - stringNr].toMidi() + fretOnString);
                if (pitchOnString == null)
                    continue;
                String noteStr = getNoteStrForPitchOnString(chord, pitchOnString);
                // A pitch that matches no chord interval gets no label; it is logged rather than
                // thrown, so the rest of the diagram still draws.
                if (noteStr == null) {
                    Analytics.getInstance(getContext()).logException(new Exception("Fingering text null: chord=" + chord + ", stringNr=" + stringNr));
                    continue;
                }
                // Labels sit one text height below the bottom of the grid, centred under each
                // string.
                float yPos = height - margin + noteTextPaint.getTextSize();
                canvas.drawText(noteStr, width - margin - (stringNr - 1) * xInterval, yPos, noteTextPaint);
            }
        }
    }

    public ChordFingeringView(FragmentActivity mainActivity) {
        super(mainActivity);
        mode = 1;
        showFingerNumbers = true;
        showFingerings = true;
        applyColors();
    }

    public final void drawDot(Canvas canvas, float xPos, float yPos, Fingering.FingerPosition pos) {
        canvas.drawCircle(xPos, yPos, dotRadius, dotPaint);
        if (showFingerNumbers) {
            String s;
            // A finger value of 0 is drawn as T, and any other value as its number; adding a third
            // of the text size to the baseline roughly centres the label in the dot.
            if (pos.string == 0)
                s = "T";
            else
                s = String.valueOf(pos.string);
            canvas.drawText(s, xPos, yPos + fingerTextPaint.getTextSize() / 3, fingerTextPaint);
        }
    }

    static private String getNoteStrForPitchOnString(Fingering chord, Pitch pitchOnString) {
        String noteStr = null;

        int note = pitchOnString.toMidi();
        // Interval above the root within one octave; for example, MIDI 64 with a root pitch class
        // of 0 gives 64 % 12 = 4.
        int noteRelativeChordRoot = (note - chord.root.pitchClass) % 12;

        // The root itself is labelled 1 without checking the intervals.
        if (noteRelativeChordRoot == 0)
            noteStr = "1";
        else {
            // Each matching interval overwrites noteStr, so when more than one matches, the last
            // one in the list wins; if none match, the result stays null.
            for (Interval chordInterval : chord.quality.intervals) {
                int semitones = noteRelativeChordRoot;
                // Intervals of 12 semitones or more are compared one octave up; for example, a
                // 14-semitone interval matches a note 2 semitones above the root.
                if (chordInterval.getSemitones() >= 12)
                    semitones += 12;

                if (chordInterval.getSemitones() == semitones) {
                    int degree = chordInterval.degree;
                    String qualStr = "";
                    // Quality ordinals 3 and 4 add flats, 7 and 8 add sharps, and any other
                    // quality adds no accidental; for ordinal 3, degrees 1, 4, 5 and 8 take one
                    // flat and all others take two.
                    switch (EnumOrdinals.ordinal(chordInterval.quality)) {
                        case 3:
                            if (EnumOrdinals.ordinal(degree) > 7)
                                throw new RuntimeException("NOT IMPLEMENTED");
                            if (degree == 1 || degree == 4 || degree == 5 || degree == 8) {
                                qualStr += "b";
                            }
                            else
                                qualStr += "bb";
                            break;

                        case 4:
                            qualStr += "b";
                            break;

                        case 7:
                            qualStr += "#";
                            break;

                        case 8:
                            qualStr += "##";
                            break;
                    }
                    // The label ends with the degree ordinal plus one, after any accidental; for
                    // example, quality ordinal 7 with degree ordinal 2 gives "#3".
                    qualStr += EnumOrdinals.ordinal(degree) + 1;
                    noteStr = qualStr;
                }
            }
        }

        return noteStr;
    }

    // Applies the theme colors to the shared paints
    public final void applyColors() {
        // Colors come from the view's context, so theme resources apply; because the Paints are
        // static, building a new view recolours every existing view too.
        paintColor = ContextCompat.getColor(getContext(), R.color.fingering_view_paint_color);
        int textColor = ContextCompat.getColor(getContext(), R.color.fingering_view_finger_paint_color);

        nutPaint.setColor(paintColor);
        stringPaint.setColor(paintColor);
        dotPaint.setColor(paintColor);
        noteTextPaint.setColor(paintColor);
        barPaint.setColor(paintColor);
        fretNumberPaint.setColor(paintColor);
        markerPaint.setColor(paintColor);
        mutedPaint.setColor(paintColor);

        // Only the finger numbers take the second color; they are drawn on top of dots that use
        // paintColor.
        fingerTextPaint.setColor(textColor);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every size scales with the measured width alone; the height only affects row spacing in
        // onDraw.
        int height = this.getMeasuredHeight();
        int width = this.getMeasuredWidth();

        // Calculate some values to make the painting look nice regardless of size

        float strokeOutlineWidth = (float) width / 10;
        float crossSize = (float) width / 20;
        int radius = Math.round(crossSize);
        outlinePaint.setStrokeWidth(Math.round(strokeOutlineWidth));
        // Example at width 200: margin 40, dotRadius 13 (12.5 rounded up), crossSize and
        // mutedOffset 10, textOffset 4, fret-number text size 25.
        margin = Math.round((float) width / 5);
        dotRadius = Math.round((float) width / 16);
        fingerTextPaint.setTextSize((float) width / 12);
        noteTextPaint.setTextSize((float) width / 11);
        // The nut stroke is twice the string stroke (width / 25 against width / 50), so a diagram
        // starting at fret 1 shows a heavier top line.
        nutPaint.setStrokeWidth(Math.round((float) width / 25));
        stringPaint.setStrokeWidth(Math.round((float) width / 50));
        barPaint.setStrokeWidth(Math.round((float) width / 30));
        // Sets the field; the local crossSize above is only used to compute radius.
        this.crossSize = Math.round(radius);

        mutedOffset = Math.round((float) radius);
        markerPaint.setStrokeWidth(Math.round((float) width / 70));
        mutedPaint.setStrokeWidth(Math.round((float) width / 70));
        fretNumberPaint.setTextSize(Math.round((float) width / 8));

        textOffset = Math.round((float) width / 50);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture coming to this view, so ACTION_UP
        // arrives and the listener fires once each time a touch lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null)
                clickListener.onClick(this);
        }
        return true;
    }
}
