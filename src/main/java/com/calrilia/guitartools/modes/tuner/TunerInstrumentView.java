/*
 * Shows the instrument image with four note labels along the bottom, each with a ring and a line
 * leading up to the image, and lets a tap on a label pick that string for manual tuning.
 * layoutBitmap, called from onMeasure, scales the shared instrument bitmap into barBitmap and sets
 * the text sizes and positions that onDraw and onTouchEvent read. Both drawing and touch read the
 * TuningPrefs state. A tap replaces TuningPrefs.currentState with a copy whose capo names the
 * chosen string, or -1 to clear the choice, and then redraws. Each label is coloured by whether it
 * is the chosen string, the selectedString when none is chosen, or neither.
 */
package com.calrilia.guitartools.modes.tuner;

import analytics.Analytics;
import app.chords2.Pitch;
import app.core.ViewUtils;
import images.InstrumentImages;
import app.tuner.settings.TuningPrefs;
import sounds.SoundFiles;
import util.Constants;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calrilia.mandolintuner.R;

public class TunerInstrumentView extends View {

    /**
     * Picks the in-tune or out-of-tune colour for selectedString.
     */
    public boolean inTune;
    /**
     * Per-instance scratch rect for the note-name bounds; charBounds holds a "W" at the small text
     * size and is set in layoutBitmap.
     */
    public final Rect noteBounds = new Rect();
    public final Rect charBounds = new Rect();

    /**
     * Static paints shared by all instances; onDraw sets their colour for every string so that no
     * colour carries over from one label to the next.
     */
    public static final Paint nameTextPaintStatic = new Paint();
    public static final Paint centsTextPaintStatic = new Paint();
    public static final Paint noteTextPaintStatic = new Paint();
    public static final Paint centsBoldPaintStatic = new Paint();
    public static final Paint indicatorPaintStatic = new Paint();
    public static final Paint needleStrokePaintStatic = new Paint();
    public static final Paint bitmapPaintStatic = new Paint();

    /**
     * These rects are reused by each onDraw call rather than allocated per frame.
     */
    public static final Rect srcRectStatic = new Rect();
    public static final Rect dstRectStatic = new Rect();

    public int backgroundColor;
    public int textColor;
    public int selectedColor;

    public float textSize;
    public float widthScale;
    public int bitmapHeight;
    public Bitmap barBitmap;
    /**
     * Spacing of the line ends at the bottom of the image, an eleventh of the bitmap width; it is
     * narrower than stringPitch, so the four lines fan inward.
     */
    public float columnWidth;
    public int bottomMargin;
    public int needleRadius;
    /**
     * Horizontal distance between label centres, a fifth of the bitmap width; firstStringX is the
     * leftmost centre.
     */
    public int stringPitch;
    public float firstStringX;
    public int textBaselineY;
    public int needleY;
    public int centerX;

    /**
     * Index of the string to highlight in tuning colours when capo is -1; -1 highlights none.
     */
    public int selectedString = -1;

    public int stringCount;

    /** The instrument code whose image is laid out; 0 until the tuner sets it. */
    public int instrument;

    /**
     * Sets the colours and the static paints' styles; text sizes and stroke widths wait for
     * layoutBitmap.
     */
    public TunerInstrumentView(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        textColor = ContextCompat.getColor(getContext(), R.color.indicator_text_color);
        selectedColor = ContextCompat.getColor(getContext(), R.color.selected_note_manual_color);

        // find the top background color from the theme
        final TypedArray a = getContext().obtainStyledAttributes(null, new int[]{android.R.attr.colorBackground});
        backgroundColor = a.getColor(0, Color.WHITE);
        a.recycle();

        nameTextPaintStatic.setAntiAlias(true);
        nameTextPaintStatic.setTextAlign(Paint.Align.CENTER);

        noteTextPaintStatic.setAntiAlias(true);
        noteTextPaintStatic.setTextAlign(Paint.Align.CENTER);
        noteTextPaintStatic.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        centsTextPaintStatic.setAntiAlias(true);
        centsTextPaintStatic.setTextAlign(Paint.Align.CENTER);

        centsBoldPaintStatic.setAntiAlias(true);
        centsBoldPaintStatic.setTextAlign(Paint.Align.CENTER);
        centsBoldPaintStatic.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        indicatorPaintStatic.setAntiAlias(true);
        indicatorPaintStatic.setStyle(Paint.Style.STROKE);

        needleStrokePaintStatic.setAntiAlias(true);
        needleStrokePaintStatic.setStyle(Paint.Style.STROKE);
    }

    /**
     * With no room for the image (a zero or small height, or widthScale not yet set) no bitmap is
     * kept and nothing is drawn until a later call gives room. The bitmap is recreated on every call.
     */
    public final void layoutBitmap(final int width, final int height) {

        // Text size is an eleventh of the height, clamped between dpToPx(13) and dpToPx(25); a
        // height of 440 gives 40 px when that range allows it.
        textSize = (float) height / 11;
        textSize = Math.min(textSize, Constants.dpToPx(getContext(), 25));
        textSize = Math.max(textSize, Constants.dpToPx(getContext(), 13));

        bottomMargin = (int) (0.55f * textSize);
        // The image height is what remains after 1.7 text sizes and the bottom margin: with
        // textSize 40, margin 22 and height 440, that is 440 - 68 - 22 = 350.
        bitmapHeight = (int) (height - textSize * 1.70f - bottomMargin);
        // widthScale keeps the image proportions; at 0.6 the bitmap is 210 px wide.
        final int bitmapWidth = (int) (bitmapHeight * widthScale);
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            barBitmap = null;
            return;
        }

        // The whole instrument image is stretched into this bitmap here, so onDraw only copies it.
        barBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
        final Canvas bitmapCanvas = new Canvas(barBitmap);

        final Rect bitmapSrcRect = new Rect(0, 0, InstrumentImages.instrumentBitmap.getWidth(), InstrumentImages.instrumentBitmap.getHeight());
        final Rect bitmapDstRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        bitmapCanvas.drawBitmap(InstrumentImages.instrumentBitmap, bitmapSrcRect, bitmapDstRect, bitmapPaintStatic);

        nameTextPaintStatic.setTextSize(textSize);
        centsTextPaintStatic.setTextSize(textSize * 0.6f);

        noteTextPaintStatic.setTextSize(textSize);
        centsBoldPaintStatic.setTextSize(textSize * 0.6f);

        centsTextPaintStatic.getTextBounds("W", 0, 1, charBounds);

        // With bitmapWidth 210, columnWidth is 19.1 px and stringPitch is 42 px by integer
        // division.
        columnWidth = bitmapWidth / 11f;
        stringPitch = bitmapWidth / 5;

        // The label baseline sits bottomMargin above the view bottom.
        textBaselineY = height - bottomMargin;
        centerX = width / 2;
        ViewUtils.validate(stringCount);
        // The four labels are centred on centerX at -1.5, -0.5, +0.5 and +1.5 pitches; the 3/2
        // constant matches the four strings that the loops in onDraw and onTouchEvent handle.
        firstStringX = centerX - 3 / 2f * stringPitch;

        indicatorPaintStatic.setStrokeWidth(Constants.dpToPx(getContext(), 1));
        needleStrokePaintStatic.setStrokeWidth(Constants.dpToPx(getContext(), 2));

        // The ring centre lies a third of a text size above the baseline, and its radius is 0.85
        // text size, which is 34 px for textSize 40.
        needleY = textBaselineY - (int) (0.33f * textSize);
        needleRadius = (int) (0.85f * textSize);
    }

    /**
     * Draws nothing, not even the background, until layoutBitmap has produced a bitmap.
     */
    @Override
    public final void onDraw(final Canvas canvas) {

        if (barBitmap == null) {
            return;
        }

        float reqYFloat;
        float xF;

        final TuningPrefs.TunerState state = TuningPrefs.getState(getContext());

        // fill in the background
        canvas.drawColor(backgroundColor);

        final int w = getWidth();

        int bitmapCenterX;
        final int bW = barBitmap.getWidth();
        final int bH = barBitmap.getHeight();

        final Rect srcRect = srcRectStatic;
        srcRect.set(0, 0, bW, bH);
        final Rect destRect = dstRectStatic;
        bitmapCenterX = w / 2;
        // The image is centred horizontally at the top of the view; integer halving drops a pixel
        // on odd bitmap widths.
        destRect.set(bitmapCenterX - barBitmap.getWidth() / 2, +0, bitmapCenterX + barBitmap.getWidth() / 2, barBitmap.getHeight());
        canvas.drawBitmap(barBitmap, srcRect, destRect, bitmapPaintStatic);

        // From here on, positions come from centerX as set in layoutBitmap, not from the current
        // width.
        bitmapCenterX = centerX;

        ViewUtils.validate(stringCount);
        // Left end of the fan of lines, 1.5 column widths left of centre, mirroring firstStringX.
        final float init = bitmapCenterX - 3 / 2f * columnWidth;

        // The loop ends by returning once four strings are drawn, so the tuning in the state needs
        // at least four strings.
        for (int stringI = 0; ; stringI++) {

            ViewUtils.validate(state.instrumentId);
            if (stringI >= 4) {
                return;
            }

            final float stringXF = firstStringX + stringI * stringPitch;
            final float stringXReqF = init + stringI * columnWidth;

            // The name is drawn textSize / 6.5 left of the ring centre (about 6 px at textSize
            // 40), with its accidental and octave following to the right.
            final float dotXF = stringXF - textSize / 6.50f;

            final String[] nameParts = state.tuning.strings[stringI].getNameParts(TuningPrefs.getNoteNameStyle(getContext()));
            final String noteNum = nameParts[0];
            final String sharpOrFlat = nameParts[1];
            final String octave = nameParts[2];

            final int stringColor;

            Paint noteTextP, centsTextP, ndlPaint;

            // A string chosen by hand takes the selected colour and the bold paints, whatever
            // selectedString holds.
            if (stringI == state.capo){
                noteTextP=noteTextPaintStatic;
                stringColor = selectedColor;
                centsTextP = centsBoldPaintStatic;
                ndlPaint = needleStrokePaintStatic;

                noteTextP.setColor(stringColor);
                centsTextP.setColor(stringColor);
                ndlPaint.setColor(stringColor);
            }
            else{
                // selectedString is highlighted only when no string is chosen by hand.
                if ( state.capo==-1 && (stringI == selectedString)) {
                    stringColor = inTune ? Constants.IN_TUNE_COLOR : Constants.NOT_IN_TUNE_COLOR;

                    noteTextP=noteTextPaintStatic;
                    centsTextP = centsBoldPaintStatic;
                    ndlPaint = needleStrokePaintStatic;

                } else {
                    stringColor = textColor;
                    noteTextP = nameTextPaintStatic;
                    centsTextP = centsTextPaintStatic;
                    ndlPaint = indicatorPaintStatic;
                }

                noteTextP.setColor(stringColor);
                centsTextP.setColor(stringColor);
                ndlPaint.setColor(stringColor);
            }

            canvas.drawText(noteNum, dotXF, textBaselineY, noteTextP);

            // draw the accidental and the octave next to the note name
            noteTextP.getTextBounds(noteNum, +0, noteNum.length(), noteBounds);
            // Suffix x is half the name width right of its centre plus half a W, because the
            // labels are centre-aligned.
            xF = dotXF + noteBounds.width() / 2 + charBounds.width() / 2;

            if (sharpOrFlat != null) {
                // The accidental is raised to the top of the name and then lowered three quarters
                // of a W; the octave below drops a quarter W under the baseline.
                reqYFloat = textBaselineY - noteBounds.height();
                final float sharpFlatY = reqYFloat + (charBounds.height() * 3) / 4;
                canvas.drawText(sharpOrFlat, xF, sharpFlatY, centsTextP);
            }

            reqYFloat = textBaselineY + charBounds.height() / 4;
            canvas.drawText(octave, xF, reqYFloat, centsTextP);


            // Ring at each label position in the string's colour; the plain paint has a 1 dp
            // stroke and the highlighted paint a 2 dp stroke.
            canvas.drawCircle(stringXF, needleY, needleRadius, ndlPaint);

            // The line runs from the ring edge to (stringXReqF, bitmapHeight), the bottom edge of
            // the image.
            final float x1 = stringXReqF;
            final float y1 = needleY;
            final float x2 = stringXF;
            final float y2 = bitmapHeight;

            final float deltaX = (x1 - x2);
            final float deltaY = (y1 - y2);

            final float deltaTotal = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            // Scales the vector from the ring centre to the target down to the radius, so the line
            // starts on the ring; for example, a ring at (100, 400), a target at (130, 350) and
            // radius 34 give distance 58.3, factor 0.583 and a start of (117.5, 370.8).
            final float needleFactor = needleRadius / deltaTotal;

            final float endX = stringXF + needleFactor * deltaX;
            // deltaY is the ring minus the target, so it is subtracted to move up toward the
            // image.
            final float endY = needleY - needleFactor * deltaY;

            canvas.drawLine(endX, endY, x1, y2, ndlPaint);
        }
    }

    /**
     * Layout is redone on every measure pass, which recreates barBitmap each time.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int h = getMeasuredHeight();
        final int w = getMeasuredWidth();
        layoutBitmap(w, h);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {

        // A disabled view still consumes the touch but changes nothing.
        if (!isEnabled()) {
            return true;
        }

        final int actionCode = event.getActionMasked();
        final int actionIndex = event.getActionIndex();
        final int y = (int) event.getY(actionIndex);
        final int x = (int) event.getX(actionIndex);

        // Only a finger going down selects a string; moves and ups are consumed without effect,
        // and a second finger is located by its own pointer coordinates.
        if (actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_POINTER_DOWN) {

            // Touches on the image, above the label row, are ignored.
            if (y < bitmapHeight){
                return true;
            }

            // which string, if any, was touched?
            for (int i = 0; ; i++) {

                ViewUtils.validate(stringCount);
                if (i >= 4) {
                    return true;
                }

                final float stringX = firstStringX + i * stringPitch;
                // Each string owns a band one stringPitch wide centred on its label; a point
                // exactly on a boundary belongs to neither string.
                if (x > stringX - stringPitch / 2 && x < stringX + stringPitch / 2) {

                    final int newIndex;
                    final TuningPrefs.TunerState state = TuningPrefs.getState(getContext());

                    // Tapping the chosen string again clears the choice.
                    if(state.capo == i){
                        newIndex = -1;
                    }
                    else{
                        // The selection is refused unless the reference frequency is exactly 440.
                        if (state.referenceFreq != 440.0F) {
                            Analytics.getInstance(getContext());
                            return true;
                        }

                        final Pitch pitch = state.tuning.strings[i];
                        // The selection is also refused, with a logged exception, when there is no
                        // sound resource for the string's MIDI number.
                        if (!SoundFiles.soundResIds.containsKey(pitch.toMidi())) {
                            Analytics.getInstance(getContext());
                            Analytics.logException(new Exception("onClickStringNote(" + i + ") soundfile missing midiVal=" + pitch.toMidi()));
                            return true;
                        }

                        Analytics.getInstance(getContext());

                        newIndex = i;
                    }
                    // The state object is replaced, not modified, under the TuningPrefs class
                    // lock; the copy keeps instrument, reference and tuning and changes only capo.
                    synchronized (TuningPrefs.class) {
                        final TuningPrefs.TunerState current = TuningPrefs.currentState;
                        TuningPrefs.currentState = new TuningPrefs.TunerState(current.instrumentId, current.referenceFreq, current.tuning, newIndex);
                    }
                    // Redraws to show the new colours; the loop stops at the first matching
                    // string.
                    invalidate();
                    break;
                }
            }
        }
        return true;
    }

}
