/*
 * Draws a tuner readout: a horizontal strip of note names and tick marks slides under a pair of
 * fixed triangular needles at the centre, with two text lines at the bottom and a status line at
 * the top. onMeasure must run before onDraw, because it sets the strip bounds, the text sizes and
 * the needle paths that drawing reads. The readout comes from public fields that nothing in this
 * class assigns: hasSignal, selectedIndex, centOffset, inTune and the three text strings. It also
 * depends on the tuner state, which onDraw reads from TuningPrefs on every frame. When that state
 * holds a manually chosen string, a three-line message naming that string replaces the strip
 * contents.
 */
package com.calrilia.guitartools.modes.tuner;

import app.chords2.Instrument;
import app.chords2.Pitch;
import app.tuner.settings.TuningPrefs;
import util.Constants;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calrilia.mandolintuner.R;

public class TunerIndicatorView extends View {

    /**
     * The paints and bounds rects are static, so every instance shares them: whichever instance's
     * constructor or onMeasure ran last decides the colours, stroke widths and text sizes for all
     * of them.
     */
    public static final Paint backgroundPaint = new Paint();
    public static final Paint linePaint = new Paint();
    public static final Paint tickPaint = new Paint();
    public static final Paint centerNotePaint = new Paint();
    public static final Paint subTextPaint = new Paint();
    public static final Paint needlePaint = new Paint();
    public static final Paint redPaint = new Paint();
    public static final Paint centsTextPaint = new Paint();
    public static final Paint statusPaint = new Paint();
    public static final Paint stringPaint = new Paint();
    public static final Paint noSoundPaint = new Paint();
    public static final Rect textBoundsRect = new Rect();
    /**
     * Bounds of "W" at the sub-text size, measured in onMeasure; this is the unit for placing
     * accidentals and octave digits beside a note name.
     */
    public static final Rect charBoundsRect = new Rect();

    /**
     * The two bottom text lines, drawn only when both are non-null.
     */
    public String noteText;
    public String centsText;
    /**
     * The status line at the top, skipped when null and coloured by inTune.
     */
    public String statusText;

    // layout
    public int topY;
    /**
     * topY and bottomY bound the note strip, and noteHeight is their difference; all three are
     * pixel values set in onMeasure.
     */
    public int bottomY;
    public int tickSpacing;
    public int longTickLength;
    public int shortTickLength;
    public int noteHeight;
    /**
     * Position of the strip on the MIDI note scale: the note whose number equals centOffset is
     * drawn at the horizontal centre, so a fractional part shifts the strip by that fraction of
     * tickSpacing.
     */
    public float centOffset = 0f;
    /**
     * MIDI number of the highlighted note; the strip covers the ten notes from selectedIndex - 5
     * to selectedIndex + 4.
     */
    public int selectedIndex = 0;
    public int needleSize;

    /**
     * Triangles built in onMeasure that point inward from the top and bottom edges of the strip at
     * the centre; they stay fixed while the strip moves.
     */
    public Path topNeedlePath;
    public Path bottomNeedlePath;
    public boolean inTune;

    /**
     * When false and no string is chosen by hand, only the no-sound label is drawn in the strip.
     */
    public boolean hasSignal = false;

    public int textColor;
    /**
     * The theme background fills the whole view, while the strip itself is filled with the
     * indicator colour from resources.
     */
    public int backgroundColor;

    public String noSoundLabel;
    public String centsLabel;

    // lines of the playing-string message
    public String playingLine1;
    public String playingLine2;
    public String playingLine3;

    /**
     * Resolves colours, strings and the fixed text sizes for cents and status; sizes that depend
     * on the view height are left to onMeasure.
     */
    public TunerIndicatorView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        final int backGroundColor = ContextCompat.getColor(getContext(), R.color.indicator_background_color);
        textColor = ContextCompat.getColor(getContext(), R.color.indicator_text_color);

        // find the top background color from the theme
        final TypedArray a = getContext().obtainStyledAttributes(null, new int[]{android.R.attr.colorBackground});
        // White is the fallback when the theme has no colorBackground.
        backgroundColor = a.getColor(0, Color.WHITE);
        a.recycle();

        backgroundPaint.setColor(backGroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        linePaint.setColor(textColor);
        tickPaint.setColor(textColor);

        centerNotePaint.setTextAlign(Align.CENTER);
        centerNotePaint.setAntiAlias(true);

        noSoundPaint.setTextAlign(Align.CENTER);
        noSoundPaint.setAntiAlias(true);
        noSoundPaint.setColor(textColor);

        stringPaint.setColor(textColor);
        stringPaint.setTextAlign(Align.CENTER);
        stringPaint.setAntiAlias(true);

        subTextPaint.setTextAlign(Align.CENTER);
        subTextPaint.setAntiAlias(true);

        centsTextPaint.setColor(textColor);
        centsTextPaint.setTextAlign(Align.CENTER);
        centsTextPaint.setAntiAlias(true);
        centsTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tuner_freq_cents_text_size));

        // Status and needle start in the out-of-tune colour; onDraw recolours them from inTune
        // before each use.
        statusPaint.setColor(Constants.NOT_IN_TUNE_COLOR);
        statusPaint.setTextAlign(Align.CENTER);
        statusPaint.setAntiAlias(true);
        statusPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tuner_status_text_size));

        needlePaint.setColor(Constants.NOT_IN_TUNE_COLOR);
        needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        needlePaint.setAntiAlias(true);

        redPaint.setColor(Color.parseColor("#F44336"));

        centsLabel = getResources().getString(R.string.tuner_indicator_cents);
        noSoundLabel = getResources().getString(R.string.tuner_indicator_no_sound);

        playingLine1 = getResources().getString(R.string.tuner_indicator_playing_string1);
        playingLine2 = getResources().getString(R.string.tuner_indicator_playing_string2);
        playingLine3 = getResources().getString(R.string.tuner_indicator_playing_string3);
    }

    /**
     * Reads the tuner state and the note-name style on every frame, so a change to either shows at
     * the next invalidate; it relies on onMeasure having set the layout fields and the needle
     * paths.
     */
    @Override
    public final void onDraw(final Canvas canvas) {

        String[] nameParts;
        float y;
        int x;
        float xFloat;

        final Instrument noteNameStyle = TuningPrefs.getNoteNameStyle(getContext());
        final TuningPrefs.TunerState state = TuningPrefs.getState(getContext());

        float sharpFlatX;
        float sharpFlatY;

        canvas.drawColor(backgroundColor);

        final int w = getWidth();
        final int h = getHeight();
        // Centre x; xFloat starts here so that the manual-string message below is centred.
        final int c = w / 2;
        xFloat = c;

        // Top reference line
        final float r0LineStartX = 0;
        final float r0LineStartY = topY;
        final float r0LineStopX = w;
        final float r0LineStopY = topY;
        // Bottom reference line
        final float r1LineStartX = 0;
        final float r1LineStartY = bottomY;
        final float r1LineStopX = w;
        final float r1LineStopY = bottomY;

        // Background rectangle of the note strip
        final float noteRectLeftX = 0;
        final float noteRectLeftY = topY;
        final float noteRectRightX = w;
        final float noteRectRightY = bottomY;

        // The strip background is drawn first, then the two edge lines, so the lines are not
        // painted over.
        canvas.drawRect(noteRectLeftX, noteRectLeftY, noteRectRightX, noteRectRightY, backgroundPaint);
        canvas.drawLine(r0LineStartX, r0LineStartY, r0LineStopX, r0LineStopY, linePaint);
        canvas.drawLine(r1LineStartX, r1LineStartY, r1LineStopX, r1LineStopY, linePaint);

        // capo -1 means no string is chosen by hand; any other value indexes state.tuning.strings.
        if (state.capo == -1) {

            if (!hasSignal) {

                // No signal...
                final String noteName = noSoundLabel;
                noSoundPaint.getTextBounds(noteName, 0, noteName.length(), textBoundsRect);

                x = c;
                // The baseline sits at the middle of the strip plus a third of the label height;
                // for example, noteHeight 440 and label height 150 give topY + 220 + 50.
                y = topY + noteHeight / 2 + textBoundsRect.height() / 3;
                canvas.drawText(noteName, x, y, noSoundPaint);
            } else {

                // With c subtracted, noteX works out to c + tickSpacing * (midiVal - centOffset);
                // for example, tickSpacing 100, c 150 and centOffset 60.2 put note 60 at 130 and
                // note 61 at 230.
                final float centOffsetPixels = tickSpacing * centOffset;

                final float left = centOffsetPixels - c;
                final int r = 5;

                // Ten marks, from five below selectedIndex to four above; with tickSpacing a third
                // of the width, several of them fall outside the view.
                for (int tick = -r; tick < r; tick++) {
                    final int midiVal = selectedIndex + tick;
                    final int noteX = (int) ((midiVal * tickSpacing) - left);

                    // Notes below MIDI 0 get ticks but no label.
                    if (midiVal >= 0) {
                        // Index 0 is the note name, 1 the accidental (which may be empty) and 2
                        // the octave, in the style chosen in TuningPrefs.
                        nameParts = Pitch.fromMidi(midiVal).getNameParts(noteNameStyle);
                        final String noteNum = nameParts[0];
                        final String octave = nameParts[2];
                        final String sharpOrFlat = nameParts[1];

                        // Only the centre note takes the in-tune or out-of-tune colour; the paints
                        // are reset on every pass because they are shared.
                        if (selectedIndex == midiVal) {
                            centerNotePaint.setColor(inTune ? Constants.IN_TUNE_COLOR : Constants.NOT_IN_TUNE_COLOR);
                            subTextPaint.setColor(inTune ? Constants.IN_TUNE_COLOR : Constants.NOT_IN_TUNE_COLOR);
                        } else {
                            centerNotePaint.setColor(textColor);
                            subTextPaint.setColor(textColor);
                        }

                        centerNotePaint.getTextBounds(noteNum, 0, noteNum.length(), textBoundsRect);

                        // The baseline is half the strip height below topY plus half the glyph
                        // height, which centres the name vertically.
                        y = topY + noteHeight / 2 + textBoundsRect.height() / 2;
                        x = noteX;
                        canvas.drawText(noteNum, noteX, y, centerNotePaint);

                        // Suffix column: the name is centre-aligned, so this is half its width
                        // right of x plus half a "W"; with integer halving, a name 81 px wide and
                        // a W 20 px wide give x + 40 + 10.
                        xFloat = (x + textBoundsRect.width() / 2) + (charBoundsRect.width() / 2);
                        sharpFlatX = xFloat;

                        // Draw sharp or flat, if it exists
                        if (sharpOrFlat.length() > 0) {
                            // The accidental sits near the top of the name: the baseline is lifted
                            // by the name height, then lowered by three quarters of a W height.
                            sharpFlatY = y - textBoundsRect.height() + (charBoundsRect.height() * 3) / 4;
                            canvas.drawText(sharpOrFlat, sharpFlatX, sharpFlatY, subTextPaint);
                        }

                        // The octave digit drops a quarter W below the name baseline, under the
                        // accidental.
                        y += charBoundsRect.height() / 4;
                        canvas.drawText(octave, xFloat, y, subTextPaint);
                    }

                    // Long ticks mark each note and reach inward from both edges of the strip.
                    canvas.drawLine(noteX, topY, noteX, topY + longTickLength, tickPaint);
                    canvas.drawLine(noteX, bottomY, noteX, bottomY - longTickLength, tickPaint);

                    for (int i = 1; i < 10; i++) {
                        // Nine short ticks split each semitone into tenths of ten cents each; the
                        // arithmetic is integer, so with tickSpacing 333 they fall at +33, +66 …
                        // +299.
                        final float smallTickPos = (tickSpacing * i) / 10 + noteX;
                        canvas.drawLine(smallTickPos, topY, smallTickPos, topY + shortTickLength, tickPaint);
                        canvas.drawLine(smallTickPos, bottomY, smallTickPos, bottomY - shortTickLength, tickPaint);
                    }
                }

                // The needles are drawn after the strip so that they stay on top of the moving
                // ticks.
                needlePaint.setColor(inTune ? Constants.IN_TUNE_COLOR : Constants.NOT_IN_TUNE_COLOR);
                canvas.drawPath(topNeedlePath, needlePaint);
                canvas.drawPath(bottomNeedlePath, needlePaint);

                // The note line sits 1.2 text sizes above the cents line, whose baseline is the
                // view bottom.
                if (noteText != null && centsText != null) {
                    canvas.drawText(noteText, c, h - centsTextPaint.getTextSize() * 1.2f, centsTextPaint);
                    canvas.drawText(centsText, c, h, centsTextPaint);
                }

                if (statusText != null) {
                    statusPaint.setColor(inTune ? Constants.IN_TUNE_COLOR : Constants.NOT_IN_TUNE_COLOR);
                    // The baseline at one text size from the top fits the line into the space that
                    // onMeasure reserves above topY.
                    canvas.drawText(statusText, c, statusPaint.getTextSize(), statusPaint);
                }
            }
        } else {
            // capo is used as a string index here; the chosen string's name and accidental,
            // without the octave, complete the first line.
            nameParts = state.tuning.strings[state.capo].getNameParts(noteNameStyle);
            final String note = nameParts[0];
            final String sharpOrFlat = nameParts[1];

            // draw the message for the manually selected string
            y = topY + noteHeight / 3;
            final String str = playingLine1 + note + sharpOrFlat;
            canvas.drawText(str, xFloat, y, stringPaint);

            // Each further line drops by one text size.
            y += stringPaint.getTextSize();
            canvas.drawText(playingLine2, xFloat, y, stringPaint);

            y += stringPaint.getTextSize();
            canvas.drawText(playingLine3, xFloat, y, stringPaint);
        }
    }

    /**
     * Derives all strip geometry from the measured size; it runs after super so that
     * getMeasuredHeight and getMeasuredWidth hold the final values.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int h = getMeasuredHeight();
        final int w = getMeasuredWidth();
        final int c = w / 2;

        // Reserves 2.5 cents-text sizes at the bottom for two lines and 1.5 status sizes at the
        // top; for example, height 600 with both sizes 40 gives 600 - 100 - 60 = 440.
        noteHeight = (int) (h - centsTextPaint.getTextSize() * 2.5f - statusPaint.getTextSize() * 1.5f);

        // Line weight scales with the strip: 440 / 60 is about 7.3 px.
        linePaint.setStrokeWidth(noteHeight / 60f);
        tickPaint.setStrokeWidth(noteHeight / 60f);

        // One note per third of the width, so about three labelled notes are in view at a time.
        tickSpacing = (int) (w / 3f);

        // The strip starts below the status line plus one stroke width; with the numbers above,
        // topY = (int)(7.3 + 60) = 67 and bottomY = 507.
        topY = (int) (linePaint.getStrokeWidth() + statusPaint.getTextSize() * 1.5);
        bottomY = topY + noteHeight;

        // Long ticks reach a fifth of the strip height and short ones a ninth: 88 px and 48 px for
        // a strip height of 440.
        longTickLength = noteHeight / 5;
        shortTickLength = noteHeight / 9;

        // Update the needle size
        needleSize = noteHeight / 4;
        redPaint.setStrokeWidth(noteHeight / 60f);

        // Note names are half the strip height, and the accidental and octave are 2.5 times
        // smaller; the W box measured at that smaller size drives their placement in onDraw.
        centerNotePaint.setTextSize(noteHeight / 2f);
        noSoundPaint.setTextSize(noteHeight / 2f);
        subTextPaint.setTextSize(centerNotePaint.getTextSize() / 2.5f);
        subTextPaint.getTextBounds("W", 0, 1, charBoundsRect);

        stringPaint.setTextSize(noteHeight / 6f);

        // Each needle is a triangle needleSize wide at the edge and needleSize - 1 deep, pointing
        // toward the strip centre; new paths are built on every measure pass.
        final int ns2 = needleSize / 2;
        topNeedlePath = new Path();
        topNeedlePath.moveTo(c - ns2, topY);
        topNeedlePath.lineTo(c + ns2, topY);
        topNeedlePath.lineTo(c, topY + needleSize - 1);
        topNeedlePath.lineTo(c - ns2, topY);
        topNeedlePath.close();

        bottomNeedlePath = new Path();
        bottomNeedlePath.moveTo(c - ns2, bottomY);
        bottomNeedlePath.lineTo(c + ns2, bottomY);
        bottomNeedlePath.lineTo(c, bottomY - needleSize + 1);
        bottomNeedlePath.lineTo(c - ns2, bottomY);
        bottomNeedlePath.close();
    }
}
