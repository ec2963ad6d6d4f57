/*
 * Runs a photo editing screen: the image whose path arrives in the "ImagePath" extra is shown in
 * mainImageView, where the user can filter it, change its brightness, mirror it, lay image
 * stickers over it in removeLayout and add styled text stickers to textStickerLayer. A sticker
 * counts as selected while its border is visible, and the styling helpers walk textStickerLayer
 * and change only the children whose border is shown. Fields such as textColor, fontName,
 * shadowColor and bgAlphaValue hold the style for the next new text; onViewDown refreshes them
 * from a touched text sticker and the add dialog copies them into its TextInfo. Touch, rotate and
 * scale callbacks from the stickers all lead to onViewDown, onViewMove and onViewUp, which show,
 * hide and scroll the text panel around each gesture. Saving deselects everything, renders
 * removeLayout, trims its transparent border, writes a JPEG, then opens ShareActivity and shows an
 * interstitial ad.
 */
package com.seltafen.objectremove.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import adapter.StickerAdapter;
import com.seltafen.objectremove.R;
import com.seltafen.objectremove.colorpick.ColorChangeListener;
import com.seltafen.objectremove.colorpick.LineColorPicker;
import com.seltafen.objectremove.textdemo.AutoFitEditText;
import com.seltafen.objectremove.textdemo.BackgroundAdapter;
import com.seltafen.objectremove.textdemo.DensityUtils;
import com.seltafen.objectremove.textdemo.EffectFactory;
import com.seltafen.objectremove.textdemo.FontAdapter;
import com.seltafen.objectremove.textdemo.IdGenerator;
import com.seltafen.objectremove.textdemo.ItemTouchListener;
import com.seltafen.objectremove.textdemo.RepeatTouchListener;
import com.seltafen.objectremove.textdemo.ShapeView;
import com.seltafen.objectremove.textdemo.TextInfo;
import com.seltafen.objectremove.textdemo.TextStickerView;
import com.seltafen.objectremove.view.HorizontalListView;
import com.seltafen.objectremove.view.StickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditingActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TextStickerView.TextStickerListener, ShapeView.ShapeViewListener {
    /**
     * Public and static, and applyEffect passes this bar to EffectFactory.createEffectBitmap.
     * onCreate gives it a maximum of 290 and a progress of 90 before it attaches the bar's
     * listener.
     */
    public static SeekBar tailSeekBar;
    /**
     * Absolute path of the last JPEG that saveBitmap wrote: the external storage root, then
     * AppConfig.folderName, then the time-stamped file name. Because it is static, it stays
     * readable after this activity finishes.
     */
    public static String savedImagePath;
    /**
     * The trimmed render made by the save button. It is kept in a static field so that, like
     * savedImagePath, it outlives the finished activity.
     */
    public static Bitmap resultBitmap;
    /**
     * The view passed to the latest onViewDown. expandTextEdit and collapseTextEdit scroll for it,
     * and the up/down toggle copies it into scrolledView.
     */
    static View selectedView;
    /**
     * Parent of the text stickers and shape views. Every styling loop in this class walks its
     * children in index order and acts on those whose border is visible, so the child order is
     * also the order in which edits are applied.
     */
    RelativeLayout textStickerLayer;
    String enteredText;
    /**
     * Side container that hideSidePanel slides off to the left and then hides.
     */
    FrameLayout sidePanel;
    /**
     * Bottom text panel. onViewUp and the add dialog show it; onViewMove, onDelete and
     * hideTextPanel hide it.
     */
    RelativeLayout textPanel;
    Animation panelSlideIn;
    ImageButton toggleButton;
    /**
     * Expandable edit area under the text panel. Its visibility decides whether the toggle expands
     * or collapses it, and textScrollView tries to keep the selected view above its top edge.
     */
    LinearLayout textEditLayout;
    SeekBar shadowSeekBar;
    SeekBar textCurveSeekBar;
    SeekBar shadowBlurSeekBar;
    ImageView transparentImage;
    int textAlphaCount;
    int transparentAlpha;
    int textAlphaProgress;
    int blurAlpha;
    ImageView blurImage;
    LinearLayout backgroundLayout;
    BackgroundAdapter backgroundAdapter;
    ImageView boldButton;
    ImageView capitalButton;
    ImageView underlineButton;
    ImageView italicButton;
    ImageView alignLeftButton;
    ImageView alignCenterButton;
    ImageView alignRightButton;
    ImageView shadowLeftButton;
    ImageView shadowRightButton;
    ImageView shadowTopButton;
    LineColorPicker colorPicker;
    SeekBar bgAlphaSeekBar;
    LinearLayout fontsLayout;
    LinearLayout fontsStyleLayout;
    LinearLayout spacingLayout;
    LinearLayout curveLayout;
    LinearLayout colorLayout;
    LinearLayout shadowLayout;
    LinearLayout bgLayout;
    LinearLayout controlsLayout;
    /**
     * Scratch values of textScrollView, all in screen pixels: scrollLayoutY is the screen top of
     * scrollLayout, minY is that top less 70dp, and bottomY is the bottom edge of the measured
     * view, clamped to the bottom of scrollLayout.
     */
    float scrollLayoutY;
    float minY;
    float bottomY;
    /**
     * Starts at 0 and changes only inside textScrollView. Each pass through its resize branch
     * lowers it by minY plus the edit area's top, so the value keeps accumulating across calls.
     */
    int scrollAnchor;
    /**
     * scrollOffset first holds how far the measured view reaches below the edit area; scrollDelta
     * keeps that same overlap.
     */
    int scrollOffset;
    int scrollDelta;
    Animation panelSlideOut;
    int duplicateCount;
    /**
     * The last text sticker that the add dialog created as a new view.
     */
    TextStickerView newTextView;
    ShapeView shapeView;
    LinearLayout mainLayout;
    AutoFitEditText autoFitEditText;
    int selectedTextColor;
    LineColorPicker shadowColorPicker;
    LineColorPicker bgColorPicker;
    /**
     * The count and child pairs from here down are loop scratch for the seek bar handlers. Each
     * loop writes them afresh, so they carry nothing from one call to the next.
     */
    View alphaChild;
    int alphaCount;
    int hueCount;
    View hueChild;
    int curveCount;
    View curveChild;
    int curveValue;
    int shadowBlurCount;
    View shadowBlurChild;
    int shadowCount;
    View shadowChild;
    int bgCount;
    View bgChild;
    View textAlphaChild;
    /**
     * Scratch reference reused by most loops over textStickerLayer. After a loop it points at the
     * last text sticker examined, which need not be a selected one, so do not read it as the
     * current selection.
     */
    public TextStickerView currentTextView;
    /**
     * Loop scratch like currentTextView. applyAlignRight, the shadow steppers, applyTextColor,
     * moveSelected and others leave the last child they visited here.
     */
    public View currentChild;
    TextView controlsTab;
    TextView fontsTab;
    TextView styleTab;
    TextView curveTab;
    TextView colorsTab;
    TextView shadowTab;
    TextView bgTab;
    TextView spacingTab;
    LinearLayout linearLayout;
    LinearLayout textDemoLayout;
    ImageView shadowBottomButton;
    ImageView bgControlIcon;
    ImageView colorControlIcon;
    ImageView fontControlIcon;
    ImageView curveControlIcon;
    ImageView spacingControlIcon;
    ImageView styleControlIcon;
    ImageView shadowControlIcon;
    ImageView textControlIcon;
    SeekBar blurSeekBar;
    Typeface fontRegular;
    Typeface fontBold;
    SeekBar letterSpacingSeekBar;
    SeekBar lineSpacingSeekBar;
    ImageView guideLines;
    ImageView shadowTabChange;
    RelativeLayout shadowLayout1;
    RelativeLayout shadowLayout2;
    RelativeLayout shadowMainLayout;
    ImageView shadowTabSelected;
    ImageView shadowTabNormal;
    ImageButton duplicateButton;
    /**
     * Set by the duplicate action to the newest copy. Both text-curve handlers also reuse it as
     * loop scratch, so after a curve change it refers to the last text sticker they visited.
     */
    public TextStickerView duplicateView;
    View duplicateChild;
    GridView fontGridView;
    /**
     * Id of the bar handed to the activity's own onProgressChanged, where it selects the switch
     * case.
     */
    int seekBarId;
    HorizontalListView backListView;
    LinearLayout bgButtonLayout;
    /**
     * The photo from the intent extra; the brightness filter, the flip and the ImageFilters calls
     * all act on this view.
     */
    public ImageView mainImageView;
    ImageView backgroundImageView;
    LinearLayout brightnessLayout;
    /**
     * Drives setBrightness on mainImageView; the brightness and effects buttons show and hide it.
     */
    SeekBar opacitySeekBar;
    private LinearLayout flipLayout;
    /**
     * Bitmap decoded from the "ImagePath" extra and shown in mainImageView.
     */
    private Bitmap sourceBitmap;
    private InterstitialAd interstitialAd;
    ArrayList<View> viewsList;
    /**
     * Image stickers in the order they were added. onTop moves an entry to the end and
     * onDeleteClick removes it; the views inside removeLayout are handled separately.
     */
    ArrayList<View> stickerList;
    ImageView saveButton;
    ImageView backButton;
    LinearLayout linerLayout;
    LinearLayout stickerLayout;
    /**
     * Holds the image stickers and is the view that getTrimmedBitmap renders when saving.
     */
    RelativeLayout removeLayout;
    HorizontalListView effectList;
    /**
     * The image sticker in edit mode. setCurrentEdit and the sticker's onEdit callback switch the
     * old one off before switching the new one on. Tapping the main image, removeLayout or save
     * clears edit mode.
     */
    StickerView selectedSticker;
    int selectedStickerId;
    LinearLayout addTextLayout;
    /**
     * Moved and resized by textScrollView, and put back by resetScrollLayout.
     */
    RelativeLayout scrollLayout;
    /**
     * Drawable ids of the sticker pictures, filled once by loadStickerIds. A grid position in the
     * sticker dialog indexes this list directly.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * resetScrollLayout places scrollLayout at this value minus 70dp when the layout has moved
     * away from that spot.
     */
    float initialY = -1.0F;
    /**
     * Font for the next new text. applyFont updates it even when no sticker is selected, and
     * onViewDown copies it from a touched text sticker.
     */
    String fontName = "";
    /**
     * The toggle sets this to the view that is selected at that moment. onViewUp re-runs
     * textScrollView only while this still equals selectedView, so scrolling follows the view the
     * panel was opened for.
     */
    View scrolledView = null;
    int stickerColor = Color.parseColor("#ffffff");
    /**
     * Text opacity for the next new text. Before creating a new text sticker, the add dialog also
     * resets textAlphaSeekBar to 100.
     */
    int textAlpha = 100;
    /**
     * Opaque white, the colour for new text until a sticker or the picker changes it.
     */
    int textColor = Color.WHITE;
    /**
     * Background drawable name for the next new text. "0" means no drawable, so a plain bgColor is
     * used. Otherwise the name is "btxt" followed by a list position, for example "btxt3", which
     * onViewDown turns back into position 3.
     */
    String bgDrawableName = "0";
    int shadowProgress = 0;
    SeekBar textAlphaSeekBar = null;
    /**
     * Background opacity for the next new text. onViewDown restores a drawable selection in the
     * list only when this is non-zero and a drawable is named.
     */
    int bgAlphaValue = 0;
    /**
     * Shadow offsets, moved in steps of 4 and shared by all selected text stickers. onViewDown
     * puts both offsets back to 0, so they are never read back from a sticker.
     */
    int shadowLeftRight = 0;
    /**
     * True while the add dialog edits the topmost text sticker instead of adding a new one.
     * editLastText sets it; Add and Cancel clear it.
     */
    boolean editingLast = false;
    /**
     * Rotation given to the next new text, copied from the last touched text sticker.
     */
    float textRotation = 0.0F;
    /**
     * Opaque black; shadowColor below uses the same value.
     */
    int bgColor = Color.BLACK;
    int shadowColor = Color.BLACK;
    /**
     * Which of the two shadow sub-layouts is showing: 0 for layoutShadow1, 1 for layoutShadow2.
     * The tab-change button flips it.
     */
    int shadowTabState = 0;
    int shadowTopBottom = 0;
    /**
     * Set by the spacing bars with integer division: letter spacing is progress / 3 and line
     * spacing is progress / 2, both truncated before they become floats.
     */
    float letterSpacing = 0.0F;
    float lineSpacing = 0.0F;
    /**
     * Palette of 29 colours shared by the text, shadow and background pickers. onCreate preselects
     * index 0, "#ffffff", on the text picker and index 5, "#000000", on the other two.
     */
    String[] colorCodes = {"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700",
            "#daa520", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666",
            "#ff3333", "#ff0033", "#cc0033"};
    /**
     * Last progress of tailSeekBar; 90 matches the progress onCreate gives that bar.
     */
    int tailProgress = 90;
    /**
     * Effect index passed to applyEffect on each tail bar change; applyEffect does nothing for
     * index 0, the starting value.
     */
    int effectIndex = 0;
    /**
     * Bitmap handed to EffectFactory on the next applyEffect call. setBackgroundBitmap replaces it
     * with each result, so the next call receives the previous output.
     */
    Bitmap backgroundBitmap = null;
    ImageView backgroundImage = null;
    /**
     * Font asset names, 22 entries. The font grid shows them through FontAdapter, and the tapped
     * position indexes this array for both Typeface.createFromAsset and applyFont, so the array
     * order must match the grid.
     */
    String[] fontFiles = {"font1.ttf", "font2.otf", "font3.otf", "font4.ttf", "font5.otf", "font6.ttf", "font7.ttf",
            "font8.ttf", "font9.otf", "font10.otf", "font11.otf", "font12.otf", "font13.otf", "font14.TTF",
            "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font21.ttf", "font23.ttf", "font24.TTF",
            "font27.otf"};
    /**
     * Flip state of mainImageView: true while it is shown unrotated, false while it is mirrored at
     * 180 degrees about the Y axis.
     */
    private boolean frontSide = true;

    /**
     * setOnClickListener makes each of these six views clickable, so taps on textEditLayout and
     * the five bars are consumed there instead of reaching views behind them; the listeners
     * themselves do nothing. Every view must already be found, which is why onCreate calls this
     * near its end.
     */
    private void disableClickListeners() {
        textEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        textAlphaSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shadowSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shadowBlurSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bgAlphaSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        blurSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Undoes what textScrollView did. scrollLayout moves back to initialY minus 70dp unless its
     * screen top already sits exactly at 70dp. It then gets MATCH_PARENT width, WRAP_CONTENT
     * height and CENTER_IN_PARENT, which also discards any height set by textScrollView.
     * The position check is an exact float comparison against a pixel value.
     */
    private void resetScrollLayout() {
        int[] location = new int[2];
        scrollLayout.getLocationOnScreen(location);
        if ((float) location[1] != DensityUtils.dpToPx(this, 70)) {
            scrollLayout.setY(initialY - DensityUtils.dpToPx(this, 70));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollLayout.setLayoutParams(params);
        scrollLayout.postInvalidate();
        scrollLayout.requestLayout();
    }

    /**
     * Pushes the letterSpacing field to every text sticker whose border is visible; with nothing
     * selected, the value is only stored. updateLineSpacing below does the same for lineSpacing.
     */
    private void updateLetterSpacing() {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.applyLetterSpacing(letterSpacing);
                }
            }
        }
    }

    private void updateLineSpacing() {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.applyLineSpacing(lineSpacing);
                }
            }
        }
    }

    /**
     * Calls toggleBold on each selected text sticker. No bold flag is kept here, so the new state
     * comes from the sticker, and with several stickers selected each one flips its own state.
     */
    private void applyBold() {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.toggleBold();
                }
            }
        }
    }

    /**
     * Same walk as applyBold, flipping capitals on each selected text sticker.
     */
    private void applyCapital() {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.toggleCapital();
                }
            }
        }
    }

    /**
     * Same walk, flipping underline on each selected text sticker.
     */
    private void applyUnderline() {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.toggleUnderline();
                }
            }
        }
    }

    /**
     * Same walk, flipping italics on each selected text sticker.
     */
    private void applyItalic() {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.toggleItalic();
                }
            }
        }
    }

    /**
     * Left alignment for each selected text sticker; the center and right variants below differ
     * only in the call they make.
     */
    private void applyAlignLeft() {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.alignLeft();
                }
            }
        }
    }

    private void applyAlignCenter() {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.alignCenter();
                }
            }
        }
    }

    /**
     * Right alignment. Unlike the two methods above, it keeps each child in currentChild, so that
     * field ends on the last child of the layer.
     */
    private void applyAlignRight() {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = textStickerLayer.getChildAt(i);
            if (currentChild instanceof TextStickerView) {
                currentTextView = (TextStickerView) currentChild;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.alignRight();
                }
            }
        }
    }

    /**
     * Slides the panel left by its full right edge over 200 ms. It is hidden (GONE) by a
     * delayed post of the same 200 ms, so it stays drawn for the whole animation. A panel that is
     * not visible is left alone.
     */
    private void hideSidePanel() {
        if (sidePanel.getVisibility() == View.VISIBLE) {
            sidePanel.animate().translationX(-sidePanel.getRight()).setDuration(200L)
                    .setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sidePanel.setVisibility(View.GONE);
                }
            }, 200L);
        }
    }

    /**
     * Closes the text editing UI in this order: scrollLayout goes back to its resting place, the
     * text panel slides out, the side panel slides out, and then every border is hidden so nothing
     * stays selected.
     */
    private void hideTextPanel() {
        resetScrollLayout();
        if (textPanel.getVisibility() == View.VISIBLE) {
            textPanel.startAnimation(panelSlideOut);
            textPanel.setVisibility(View.GONE);
        }
        hideSidePanel();
        hideBorders();
    }

    /**
     * Opens the add dialog on the topmost child of textStickerLayer, which is the most recently
     * added view, and that child must be a text sticker for the cast to hold. editingLast makes
     * the dialog's Add button replace that sticker's TextInfo. Borders are hidden and the panel is
     * closed before the dialog opens.
     */
    private void editLastText() {
        editingLast = true;
        TextInfo textInfo = ((TextStickerView) textStickerLayer.getChildAt(textStickerLayer.getChildCount() - 1)).getTextInfo();
        resetScrollLayout();
        hideBorders();
        textPanel.setVisibility(View.GONE);
        showAddTextDialog(textInfo.getText());
    }

    /**
     * Adds 4 and sets the result on every selected text sticker as an absolute value, not as that
     * sticker's own offset plus 4. Example: after a touch-down reset to 0, two taps on the right
     * button give 8, and a tap on the left button then gives 4.
     */
    private void increaseLeftRightShadow() {
        shadowLeftRight += 4;
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = textStickerLayer.getChildAt(i);
            if (currentChild instanceof TextStickerView) {
                currentTextView = (TextStickerView) currentChild;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.setLeftRightShadow(shadowLeftRight);
                }
            }
        }
    }

    /**
     * Mirror of increaseLeftRightShadow. It subtracts 4, so values go negative: 0, then -4, then
     * -8.
     */
    private void decreaseLeftRightShadow() {
        shadowLeftRight -= 4;
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = textStickerLayer.getChildAt(i);
            if (currentChild instanceof TextStickerView) {
                currentTextView = (TextStickerView) currentChild;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.setLeftRightShadow(shadowLeftRight);
                }
            }
        }
    }

    /**
     * Top/bottom counterpart of the left/right stepper: adds 4 to shadowTopBottom and sets it on
     * each selected text sticker. Only the bottom button's listener in onCreate calls it.
     */
    private void increaseTopBottomShadow() {
        shadowTopBottom += 4;
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = textStickerLayer.getChildAt(i);
            if (currentChild instanceof TextStickerView) {
                currentTextView = (TextStickerView) currentChild;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.setTopBottomShadow(shadowTopBottom);
                }
            }
        }
    }

    /**
     * Opens the edit area under the toggle and swaps the toggle's icon to the down arrow. The
     * textScrollView call is posted, so it measures positions on a later turn of the main loop,
     * after the requested layout can include the now visible edit area.
     */
    private void expandTextEdit() {
        toggleButton.animate().setDuration(500L).start();
        toggleButton.setBackgroundResource(R.drawable.textlib_down);
        textEditLayout.setVisibility(View.VISIBLE);
        textPanel.startAnimation(panelSlideIn);
        textPanel.requestLayout();
        textPanel.postInvalidate();
        textPanel.post(new Runnable() {
            @Override
            public void run() {
                textScrollView(selectedView);
            }
        });
    }

    /**
     * Reverse of expandTextEdit: up arrow, slide-out animation and edit area gone. The same posted
     * textScrollView then measures scrolling against the collapsed panel.
     */
    private void collapseTextEdit() {
        toggleButton.animate().setDuration(500L).start();
        toggleButton.setBackgroundResource(R.drawable.textlib_up);
        textPanel.startAnimation(panelSlideOut);
        textEditLayout.setVisibility(View.GONE);
        textPanel.requestLayout();
        textPanel.postInvalidate();
        textPanel.post(new Runnable() {
            @Override
            public void run() {
                textScrollView(selectedView);
            }
        });
    }

    /**
     * Subtracts 4 from shadowTopBottom and applies it to the selected text stickers. The top
     * button's listener in onCreate calls it.
     */
    private void decreaseTopBottomShadow() {
        shadowTopBottom -= 4;
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.setTopBottomShadow(shadowTopBottom);
                }
            }
        }
    }

    // Renders the edit area and crops away the fully transparent border around the content.
    private Bitmap getTrimmedBitmap() {
        // These three views are hidden before the capture and are not shown again here; a
        // successful save finishes the activity anyway.
        effectList.setVisibility(View.GONE);
        linerLayout.setVisibility(View.GONE);
        textDemoLayout.setVisibility(View.GONE);
        // Caching is switched on just for this capture and off again right after, so the view does
        // not keep a cache between saves.
        removeLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(removeLayout.getDrawingCache());
        // setConfig exists from KitKat on; older devices keep whatever config the cache produced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        removeLayout.setDrawingCacheEnabled(false);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Each start value is one past the largest value it can reach, so the first non-zero pixel
        // replaces all four. The crop below relies on at least one such pixel existing.
        int top = height;
        int bottom = top;
        int left = width;
        int right = left;
        // Columns are the outer loop and rows the inner one, so every pixel is read once through
        // getPixel. left and top hold the smallest x and y of any non-zero pixel. right and bottom
        // hold distances from the right and bottom edges (width - 1 - x, height - 1 - y), which is
        // why the crop size is width - left - right by height - top - bottom.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    if (x < left) {
                        left = x;
                    }
                    int fromRight = width - x - 1;
                    if (fromRight < right) {
                        right = fromRight;
                    }
                    if (y < top) {
                        top = y;
                    }
                    int fromBottom = height - y - 1;
                    if (fromBottom < bottom) {
                        bottom = fromBottom;
                    }
                }
            }
        }
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // Example: in a 100 by 80 bitmap whose content spans x 10..59 and y 5..74, left is 10,
        // right is 100 - 59 - 1 = 40, top is 5 and bottom is 80 - 74 - 1 = 5. The crop is then 100
        // - 10 - 40 = 50 wide and 80 - 5 - 5 = 70 high, which is exactly the content.
        return Bitmap.createBitmap(bitmap, left, top, width - left - right, height - top - bottom);
    }

    /**
     * Fills stickerIds with the 30 sticker drawables in grid order. The list is not cleared first,
     * so a second call would append duplicates.
     */
    private void loadStickerIds() {
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s20);
        stickerIds.add(R.drawable.s21);
        stickerIds.add(R.drawable.s22);
        stickerIds.add(R.drawable.s23);
        stickerIds.add(R.drawable.s24);
        stickerIds.add(R.drawable.s25);
        stickerIds.add(R.drawable.s26);
        stickerIds.add(R.drawable.s27);
        stickerIds.add(R.drawable.s28);
        stickerIds.add(R.drawable.s29);
        stickerIds.add(R.drawable.s30);
    }

    /**
     * Sizes mainLayout to the bitmap's pixel width and height, shows the bitmap in
     * backgroundImage, and keeps it as backgroundBitmap for the next applyEffect call.
     */
    private void setBackgroundBitmap(Bitmap bitmap) {
        mainLayout.getLayoutParams().width = bitmap.getWidth();
        mainLayout.getLayoutParams().height = bitmap.getHeight();
        mainLayout.postInvalidate();
        mainLayout.requestLayout();
        backgroundImage.setImageBitmap(bitmap);
        backgroundBitmap = bitmap;
    }

    /**
     * Runs while a sticker is dragged, rotated or scaled. For a text sticker or shape view it
     * hides the text panel and background list and puts scrollLayout back, keeping the panel out
     * of the way during the gesture; onViewUp brings the panel back for text. A shape view is also
     * remembered in shapeView.
     */
    private void onViewMove(View view) {
        boolean isShape = view instanceof ShapeView;
        if (isShape) {
            shapeView = (ShapeView) view;
        } else {
            backgroundLayout.setVisibility(View.GONE);
        }
        if (isShape) {
            textPanel.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
            resetScrollLayout();
        }
        if (view instanceof TextStickerView) {
            textPanel.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
            resetScrollLayout();
        }
    }

    /**
     * Runs when a gesture on a sticker starts. It clears the shadow step counters, records the
     * view as selectedView and hides the side panel. All three callers in this class pass
     * "viewboder", so they never take the hideBorders branch.
     */
    private void onViewDown(View view, String mode) {
        shadowLeftRight = 0;
        shadowTopBottom = 0;
        selectedView = view;
        if (mode.equals("hideboder")) {
            hideBorders();
        }
        hideSidePanel();
        if (view instanceof StickerView) {
            textPanel.setVisibility(View.GONE);
            stickerColor = ((ShapeView) view).getColor();
        }
        // For a text sticker, its style is copied into the fields used for new text and into the
        // controls, so the panels start from this sticker's values.
        if (view instanceof TextStickerView) {
            textPanel.setVisibility(View.GONE);
            TextStickerView textView = (TextStickerView) view;
            selectedTextColor = textView.getTextColor();
            colorPicker.setSelectedColor(selectedTextColor);
            fontName = textView.getFontName();
            textColor = textView.getTextColor();
            shadowColor = textView.getTextShadowColor();
            shadowProgress = textView.getTextShadowProg();
            textAlpha = textView.getTextAlpha();
            bgDrawableName = textView.getBgDrawable();
            bgAlphaValue = textView.getBgAlpha();
            textRotation = view.getRotation();
            bgColor = textView.getBgColor();
            // A named drawable with non-zero alpha selects its list entry: "btxt7" loses its
            // prefix and becomes position 7. Otherwise position 500 is passed. In both branches
            // setProgress notifies each bar's listener only when the value changes, and those
            // listeners apply it to whichever text stickers have a visible border at that moment.
            if (!bgDrawableName.equals("0") && bgAlphaValue != 0) {
                backgroundAdapter.setSelectedPosition(Integer.parseInt(bgDrawableName.replace("btxt", "")));
                textAlphaSeekBar.setProgress(textAlpha);
                shadowSeekBar.setProgress(shadowProgress);
                bgAlphaSeekBar.setProgress(bgAlphaValue);
            } else {
                backgroundAdapter.setSelectedPosition(500);
                textAlphaSeekBar.setProgress(textAlpha);
                shadowSeekBar.setProgress(shadowProgress);
                bgAlphaSeekBar.setProgress(bgAlphaValue);
            }
        }
        // The guide overlay appears whenever a gesture starts; hideBorders and onDelete hide it
        // again.
        if (guideLines.getVisibility() == View.GONE) {
            guideLines.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entries 4, 9 and 14 are the red, green and blue offsets of the 4x5 colour matrix; alpha is
     * left alone. The offset value - 255 makes 255 neutral. The opacity bar passes progress + 100,
     * so progress 155 leaves the image unchanged and progress 0 subtracts 155 from every colour
     * channel.
     */
    private void setBrightness(ImageView view, int value) {
        float[] matrix = {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        float offset = value - 255;
        matrix[4] = offset;
        matrix[9] = offset;
        matrix[14] = offset;
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Moves edit mode from the previous sticker to the new one. selectedSticker may be null on the
     * first call, but the argument must not be.
     */
    private void setCurrentEdit(StickerView sticker) {
        StickerView current = selectedSticker;
        if (current != null) {
            current.setInEdit(false);
        }
        selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Rebuilds the background from backgroundBitmap with the given effect and the tail bar, then
     * shows the result through setBackgroundBitmap. Index 0 leaves everything as it is.
     */
    private void applyEffect(int index) {
        if (index != 0) {
            setBackgroundBitmap(EffectFactory.createEffectBitmap(this, index, backgroundBitmap, tailSeekBar));
        }
    }

    /**
     * Writes the bitmap as a JPEG into FOLDER_NAME under external storage and stores its path in
     * savedImagePath. It then reports RESULT_OK and finishes the activity. A failed write is
     * printed and shown, returns false, and the activity stays open.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File folder = new File(externalStorageDirectory.getAbsolutePath() + "/" + AppConfig.folderName);
        folder.mkdirs();
        // The name is the four-digit year, month and day, an underscore, then hours, minutes and
        // seconds, plus ".jpg". Two saves within the same second get the same name, and the second
        // overwrites the first because FileOutputStream truncates an existing file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File file = new File(folder, fileName);
        file.renameTo(file);
        savedImagePath = externalStorageDirectory.getAbsolutePath() + "/" + AppConfig.folderName + "/" + fileName;
        // try-with-resources closes the stream on both success and failure. Quality 100 is the
        // highest JPEG setting, and JPEG keeps no transparency from the trimmed bitmap.
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Scanned once written, so gallery apps find the finished file.
        MediaScannerConnection.scanFile(this, new String[]{savedImagePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        // setResult comes before finish so that the calling activity receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
        return true;
    }

    /**
     * Ends a gesture. A text sticker becomes the only one with a visible border, and the text
     * panel reopens if it was hidden. The posted scroll runs only when the toggle was last pressed
     * for this same view. A shape view likewise becomes the only child with a border.
     */
    private void onViewUp(final View view) {
        if (view instanceof TextStickerView) {
            if (textPanel.getVisibility() == View.GONE) {
                textPanel.setVisibility(View.VISIBLE);
                hideBorders();
                ((TextStickerView) view).setBorderVisibility(true);
                if (scrolledView == selectedView) {
                    textPanel.post(new Runnable() {
                        @Override
                        public void run() {
                            textScrollView(view);
                        }
                    });
                }
            }
            // Re-applies the last text alpha chosen on the bar. The value 0 is skipped, and
            // setProgress does nothing when the bar already holds that value.
            int alpha = textAlphaProgress;
            if (alpha != 0) {
                textAlphaSeekBar.setProgress(alpha);
            }
        }
        if (view instanceof ShapeView) {
            ShapeView shape = (ShapeView) view;
            hideBorders();
            shape.setBorderVisibility(true);
        }
    }

    /**
     * Gives each selected text sticker the named drawable background, takes its alpha from
     * bgAlphaSeekBar, and also writes the name into the sticker's TextInfo. Setting bgColor to 0
     * while recording the name makes the next new text use the drawable; applyBgColor does the
     * opposite by setting the name back to "0".
     */
    private void applyTextBackground(String name) {
        getResources().getIdentifier(name, "drawable", getPackageName());
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = textStickerLayer.getChildAt(i);
            if (currentChild instanceof TextStickerView) {
                currentTextView = (TextStickerView) currentChild;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.setBgDrawable(name);
                    currentTextView.setBgAlpha(bgAlphaSeekBar.getProgress());
                    bgColor = 0;
                    ((TextStickerView) textStickerLayer.getChildAt(i)).getTextInfo().setBgDrawable(name);
                    bgDrawableName = currentTextView.getBgDrawable();
                    bgAlphaValue = bgAlphaSeekBar.getProgress();
                }
            }
        }
    }

    /**
     * Sets the shadow colour on each selected text sticker. The shadowColor field for new text
     * changes only when at least one sticker is selected.
     */
    private void applyShadowColor(int color) {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = textStickerLayer.getChildAt(i);
            if (currentChild instanceof TextStickerView) {
                currentTextView = (TextStickerView) currentChild;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.setTextShadowColor(color);
                    shadowColor = color;
                }
            }
        }
    }

    /**
     * Nudges every selected text sticker and shape view. The direction must be exactly "incrX",
     * "decX", "incrY" or "decY"; any other string moves nothing. The arrow buttons in onCreate
     * call it through RepeatTouchListener.
     */
    private void moveSelected(String direction) {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = textStickerLayer.getChildAt(i);
            if (currentChild instanceof TextStickerView) {
                currentTextView = (TextStickerView) currentChild;
                if (currentTextView.getBorderVisibility()) {
                    if (direction.equals("incrX")) {
                        currentTextView.incrementX();
                    }
                    if (direction.equals("decX")) {
                        currentTextView.decrementX();
                    }
                    if (direction.equals("incrY")) {
                        currentTextView.incrementY();
                    }
                    if (direction.equals("decY")) {
                        currentTextView.decrementY();
                    }
                }
            }
            if (currentChild instanceof ShapeView) {
                shapeView = (ShapeView) currentChild;
                if (shapeView.getBorderVisibility()) {
                    if (direction.equals("incrX")) {
                        shapeView.incrementX();
                    }
                    if (direction.equals("decX")) {
                        shapeView.decrementX();
                    }
                    if (direction.equals("incrY")) {
                        shapeView.incrementY();
                    }
                    if (direction.equals("decY")) {
                        shapeView.decrementY();
                    }
                }
            }
        }
    }

    /**
     * The alpha from bgAlphaSeekBar is set before the colour. Recording the colour and setting
     * bgDrawableName to "0" makes the next new text use a plain colour background instead of a
     * drawable.
     */
    private void applyBgColor(int color) {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = textStickerLayer.getChildAt(i);
            if (currentChild instanceof TextStickerView) {
                currentTextView = (TextStickerView) currentChild;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.setBgAlpha(bgAlphaSeekBar.getProgress());
                    currentTextView.setBgColor(color);
                    bgColor = color;
                    bgDrawableName = "0";
                }
            }
        }
    }

    /**
     * Stores the font for new text even with nothing selected, then sets it on each selected text
     * sticker.
     */
    private void applyFont(String font) {
        fontName = font;
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                currentTextView = (TextStickerView) child;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.setTextFont(font);
                }
            }
        }
    }

    /**
     * Colours selected text stickers and selected shape views in one pass. textColor and the
     * picker change only when a text sticker is selected, and stickerColor only when a shape view
     * is.
     */
    private void applyTextColor(int color) {
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = textStickerLayer.getChildAt(i);
            if (currentChild instanceof TextStickerView) {
                currentTextView = (TextStickerView) currentChild;
                if (currentTextView.getBorderVisibility()) {
                    currentTextView.setTextColor(color);
                    textColor = color;
                    selectedTextColor = color;
                    colorPicker.setSelectedColor(color);
                }
            }
            if (currentChild instanceof ShapeView) {
                ShapeView shape = (ShapeView) currentChild;
                if (shape.getBorderVisibility()) {
                    shape.setColor(color);
                    stickerColor = color;
                }
            }
        }
    }

    /**
     * Built once in onCreate. Its listener requests a new ad when the shown one is closed, so the same
     * instance is loaded again for later shows.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return ad;
    }

    /**
     * Needs interstitialAd to be assigned. onCreate does that just before the first call, and the
     * ad's close listener calls this again.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing before the ad exists or while it is not loaded.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Shows the text entry dialog prefilled with the given text. Back and outside taps cannot
     * dismiss it, only its two buttons can. Tapping Add with blank input shows a toast and keeps
     * the dialog open.
     */
    public void showAddTextDialog(String text) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.addtext_dialog);
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        autoFitEditText = (AutoFitEditText) dialog.findViewById(R.id.auto_fit_edit_text);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancelDialog);
        Button addButton = (Button) dialog.findViewById(R.id.btnAddTextSDialog);
        autoFitEditText.setText(text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancelled edit leaves the topmost sticker as it is, and the next add is new.
                editingLast = false;
                dialog.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDemoLayout.setVisibility(View.VISIBLE);
                if (autoFitEditText.getText().toString().trim().length() > 0) {
                    // Line breaks become spaces, so the sticker receives a single line of text.
                    enteredText = autoFitEditText.getText().toString().replace("\n", " ");
                    TextInfo textInfo = new TextInfo();
                    // New text is placed at two thirds of the layer size minus 70dp on each axis.
                    // With a 1080 px wide layer and 70dp equal to 210 px, posX is 1080 / 1.5 - 210
                    // = 510.
                    double layerWidth = textStickerLayer.getWidth();
                    double marginX = DensityUtils.dpToPx(EditingActivity.this, 70);
                    textInfo.setPosX((float) (layerWidth / 1.5 - marginX));
                    double layerHeight = textStickerLayer.getHeight();
                    double marginY = DensityUtils.dpToPx(EditingActivity.this, 70);
                    textInfo.setPosY((float) (layerHeight / 1.5 - marginY));
                    textInfo.setWidth(DensityUtils.dpToPx(EditingActivity.this, 200));
                    textInfo.setHeight(DensityUtils.dpToPx(EditingActivity.this, 200));
                    textInfo.setText(enteredText);
                    // The style comes from the fields, which hold their defaults or the values
                    // last copied by onViewDown or set by the style helpers.
                    textInfo.setFontName(fontName);
                    textInfo.setTextColor(textColor);
                    textInfo.setTextAlpha(textAlpha);
                    textInfo.setShadowColor(shadowColor);
                    textInfo.setShadowProg(shadowProgress);
                    textInfo.setBgColor(bgColor);
                    textInfo.setBgDrawable(bgDrawableName);
                    textInfo.setBgAlpha(bgAlphaValue);
                    textInfo.setRotation(textRotation);
                    textInfo.setExtraText("");
                    // While editing, the TextInfo built above from the fields and the centred
                    // defaults replaces the topmost sticker's TextInfo; no new view is added.
                    if (editingLast) {
                        ((TextStickerView) textStickerLayer.getChildAt(textStickerLayer.getChildCount() - 1))
                                .setTextInfo(textInfo, false);
                        ((TextStickerView) textStickerLayer.getChildAt(textStickerLayer.getChildCount() - 1))
                                .setBorderVisibility(true);
                        editingLast = false;
                    } else {
                        // A new sticker starts the alpha, shadow and background bars at 100, 0 and
                        // 255. Borders are hidden before this path's dialog opens, and the new
                        // view is added only afterwards, so these resets reach no sticker through
                        // the bar listeners.
                        textAlphaSeekBar.setProgress(100);
                        shadowSeekBar.setProgress(0);
                        bgAlphaSeekBar.setProgress(255);
                        // The view is added to the layer before setTextInfo, gets a generated id,
                        // and reports its gestures to this activity.
                        newTextView = new TextStickerView(EditingActivity.this);
                        textStickerLayer.addView(newTextView);
                        newTextView.setTextInfo(textInfo, false);
                        newTextView.setId(IdGenerator.generateViewId());
                        newTextView.setTextStickerListener(EditingActivity.this);
                        newTextView.setBorderVisibility(true);
                    }
                    // The panel slides in only if it was hidden.
                    if (textPanel.getVisibility() == View.GONE) {
                        textPanel.setVisibility(View.VISIBLE);
                        textPanel.startAnimation(panelSlideIn);
                    }
                    dialog.dismiss();
                    return;
                }
                Toast.makeText(EditingActivity.this, "Text must be required", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Deselects everything: hides the guides and every sticker border in textStickerLayer.
     */
    public void hideBorders() {
        guideLines.setVisibility(View.GONE);
        int childCount = textStickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                ((TextStickerView) child).setBorderVisibility(false);
            }
            if (child instanceof StickerView) {
                ((ShapeView) child).setBorderVisibility(false);
            }
        }
    }

    /**
     * Index of the last child with a visible border, text or shape. It returns 0 both when child 0
     * is selected and when nothing is, so the result cannot tell those two cases apart.
     */
    public int getSelectedIndex() {
        int childCount = textStickerLayer.getChildCount();
        int selected = 0;
        for (int i = 0; i < childCount; i++) {
            View child = textStickerLayer.getChildAt(i);
            if (child instanceof TextStickerView && ((TextStickerView) child).getBorderVisibility()) {
                selected = i;
            }
            if (child instanceof ShapeView && ((ShapeView) child).getBorderVisibility()) {
                selected = i;
            }
        }
        return selected;
    }

    /**
     * Called by a text sticker on delete. Only the panel, the scroll position and the guides are
     * handled here.
     */
    @Override
    public void onDelete() {
        resetScrollLayout();
        if (textPanel.getVisibility() == View.VISIBLE) {
            textPanel.startAnimation(panelSlideOut);
            textPanel.setVisibility(View.GONE);
        }
        guideLines.setVisibility(View.GONE);
    }

    /**
     * Edits the topmost text sticker through editLastText, whichever sticker raised the callback.
     */
    @Override
    public void onEdit() {
        editLastText();
    }

    /**
     * Highlights the controls tab: its icon and label get the selected look, the others the normal
     * one. The select*Tab methods further down follow the same pattern, one per panel.
     */
    public void selectControlsTab() {
        textControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_control_selected));
        fontControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_font));
        styleControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_style));
        spacingControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_space));
        curveControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_curve_normal));
        colorControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_color));
        shadowControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_shadow));
        bgControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_background));
        controlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        fontsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        styleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        curveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Starts DEV_ST_MainActivity without calling super, so the back key does not finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DEV_ST_MainActivity.class));
    }

    /**
     * Dispatches clicks by view id. In onCreate the activity is set as the listener for add_text
     * and lay_dupliText.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the opacity bar and effect list, resets scrolling, deselects everything, and
            // opens an empty add dialog.
            case R.id.add_text:
                opacitySeekBar.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                resetScrollLayout();
                hideBorders();
                hideSidePanel();
                showAddTextDialog("");
                return;
            case R.id.btnAlignMentFont:
                applyAlignLeft();
                return;
            case R.id.btnBoldFont:
                applyBold();
                return;
            case R.id.btnCapitalFont:
                applyCapital();
                return;
            case R.id.btnCenterFont:
                applyAlignCenter();
                return;
            case R.id.btnItalicFont:
                applyItalic();
                return;
            case R.id.btnRightFont:
                applyAlignRight();
                return;
            case R.id.btnShadowLeft:
                decreaseLeftRightShadow();
                return;
            case R.id.btnShadowRight:
                increaseLeftRightShadow();
                return;
            case R.id.btnShadowTop:
                decreaseTopBottomShadow();
                return;
            case R.id.btnUnderlineFont:
                applyUnderline();
                return;
            case R.id.btn_up_down1:
                // Remembering the selection here lets onViewUp repeat the scroll for this same
                // view later.
                scrolledView = selectedView;
                resetScrollLayout();
                textPanel.requestLayout();
                textPanel.postInvalidate();
                // An open edit area collapses and a closed one expands.
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    collapseTextEdit();
                    return;
                }
                expandTextEdit();
                return;
            // Each tab case shows its own panel, hides the other seven, and highlights its tab.
            case R.id.lay_backgnd_control:
                fontsLayout.setVisibility(View.GONE);
                fontsStyleLayout.setVisibility(View.GONE);
                spacingLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.GONE);
                selectBackgroundTab();
                return;
            case R.id.lay_colors_control:
                fontsLayout.setVisibility(View.GONE);
                spacingLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                fontsStyleLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                shadowLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                selectColorsTab();
                return;
            case R.id.lay_controls_control:
                fontsLayout.setVisibility(View.GONE);
                fontsStyleLayout.setVisibility(View.GONE);
                spacingLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.VISIBLE);
                selectControlsTab();
                return;
            case R.id.lay_dupliText:
                // The child count is read once, so copies appended inside the loop are never
                // visited. hideBorders clears every border after the first copy is added, so later
                // selected originals are skipped. One tap therefore makes at most one copy, and
                // that copy ends up as the only selected sticker.
                duplicateCount = textStickerLayer.getChildCount();
                for (int i = 0; i < duplicateCount; i++) {
                    duplicateChild = textStickerLayer.getChildAt(i);
                    if (duplicateChild instanceof TextStickerView) {
                        TextStickerView original = (TextStickerView) duplicateChild;
                        if (original.getBorderVisibility()) {
                            duplicateView = new TextStickerView(this);
                            textStickerLayer.addView(duplicateView);
                            hideBorders();
                            duplicateView.setTextInfo(original.getTextInfo(), false);
                            duplicateView.setId(IdGenerator.generateViewId());
                            duplicateView.setTextStickerListener(this);
                            duplicateView.setBorderVisibility(true);
                        }
                    }
                }
                return;
            case R.id.lay_edit:
                editLastText();
                return;
            case R.id.lay_fonts_Curve:
                spacingLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.VISIBLE);
                fontsStyleLayout.setVisibility(View.GONE);
                fontsLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                selectCurveTab();
                return;
            case R.id.lay_fonts_Spacing:
                spacingLayout.setVisibility(View.VISIBLE);
                curveLayout.setVisibility(View.GONE);
                fontsStyleLayout.setVisibility(View.GONE);
                fontsLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                selectSpacingTab();
                return;
            case R.id.lay_fonts_control:
                fontsLayout.setVisibility(View.VISIBLE);
                fontsStyleLayout.setVisibility(View.GONE);
                spacingLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                selectFontsTab();
                return;
            case R.id.lay_fonts_style:
                fontsStyleLayout.setVisibility(View.VISIBLE);
                spacingLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                fontsLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                selectStyleTab();
                return;
            case R.id.lay_remove: {
                // Tapping removeLayout itself ends image-sticker edit mode, hides the guides and
                // background list, and closes the text UI through hideTextPanel.
                StickerView sticker = selectedSticker;
                if (sticker != null) {
                    sticker.setInEdit(false);
                }
                guideLines.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                hideTextPanel();
                return;
            }
            case R.id.lay_shadow_control:
                fontsLayout.setVisibility(View.GONE);
                spacingLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                fontsStyleLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                selectShadowTab();
                return;
            default:
                return;
        }
    }

    /**
     * Wires the whole screen in order: content view and interstitial first, then the photo from
     * the "ImagePath" extra, the tool listeners, the text panels and the pickers.
     * disableClickListeners and getSelectedIndex run last, after every view they touch has been
     * found.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        opacitySeekBar = (SeekBar) findViewById(R.id.sbOpacity);
        mainImageView = (ImageView) findViewById(R.id.view_car);
        backgroundImageView = (ImageView) findViewById(R.id.background_car);
        // BitmapFactory.decodeFile returns null when the path is missing or cannot be decoded, and
        // mainImageView then shows nothing.
        sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("ImagePath"));
        mainImageView.setImageBitmap(sourceBitmap);
        flipLayout = (LinearLayout) findViewById(R.id.ll_flip);
        effectList = (HorizontalListView) findViewById(R.id.effectlist);
        backListView = (HorizontalListView) findViewById(R.id.back_list_car);
        bgButtonLayout = (LinearLayout) findViewById(R.id.bg);
        // Toggles the effect list; opening it hides the back list and the opacity bar. The effect
        // adapter and listener are rebuilt on every tap.
        bgButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectList.getVisibility() == View.VISIBLE) {
                    effectList.setVisibility(View.GONE);
                } else {
                    backListView.setVisibility(View.GONE);
                    effectList.setVisibility(View.VISIBLE);
                    opacitySeekBar.setVisibility(View.GONE);
                }
                setUpEffects();
            }
        });
        brightnessLayout = (LinearLayout) findViewById(R.id.brighness);
        // Toggles the opacity bar and always closes the effect list.
        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                    opacitySeekBar.setVisibility(View.GONE);
                } else {
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    backListView.setVisibility(View.GONE);
                }
                effectList.setVisibility(View.GONE);
            }
        });
        flipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectList.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                // Alternates between 180 and 360 degrees about the Y axis; 360 looks the same as
                // 0.
                if (frontSide) {
                    mainImageView.setRotationY(180.0F);
                    frontSide = false;
                } else {
                    mainImageView.setRotationY(360.0F);
                    frontSide = true;
                }
            }
        });
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // progress + 100 goes to setBrightness, where 255 is neutral, so progress 155
                // restores the original look.
                setBrightness(mainImageView, progress + 100);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        setUpEffects();
        stickerList = new ArrayList<>();
        viewsList = new ArrayList<>();
        saveButton = (ImageView) findViewById(R.id.iv_save);
        backButton = (ImageView) findViewById(R.id.iv_back);
        stickerLayout = (LinearLayout) findViewById(R.id.img_sticker);
        removeLayout = (RelativeLayout) findViewById(R.id.lay_remove);
        linerLayout = (LinearLayout) findViewById(R.id.linerlayout);
        loadStickerIds();
        // Opens a dialog grid of the sticker drawables. Picking one adds a new StickerView to
        // removeLayout, appends it to stickerList, puts it in edit mode and closes the dialog.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opacitySeekBar.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                textDemoLayout.setVisibility(View.GONE);
                // FEATURE_NO_TITLE has to be requested before setContentView.
                final Dialog dialog = new Dialog(EditingActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.frames);
                GridView gridView = (GridView) dialog.findViewById(R.id.gridview);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gridView.setAdapter(new StickerAdapter(EditingActivity.this, stickerIds));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        final StickerView sticker = new StickerView(EditingActivity.this);
                        // The grid position indexes stickerIds, which loadStickerIds filled
                        // earlier in onCreate.
                        selectedStickerId = stickerIds.get(position);
                        sticker.setImageResource(selectedStickerId);
                        sticker.setOperationListener(new StickerView.OperationListener() {
                            @Override
                            public void onDeleteClick() {
                                // Removes the sticker from both the list and the layout.
                                stickerList.remove(sticker);
                                removeLayout.removeView(sticker);
                            }

                            @Override
                            public void onEdit(StickerView stickerView) {
                                if (selectedSticker != null) {
                                    selectedSticker.setInEdit(false);
                                }
                                selectedSticker = stickerView;
                                selectedSticker.setInEdit(true);
                            }

                            @Override
                            public void onTop(StickerView stickerView) {
                                // Moves the sticker to the end of stickerList, and does nothing if
                                // it is already last. Example: for [a, b, c] and sticker a, the
                                // index is 0, removal leaves [b, c], and adding at size 2 gives
                                // [b, c, a]. Only the list order changes here.
                                int index = stickerList.indexOf(stickerView);
                                if (index == stickerList.size() - 1) {
                                    return;
                                }
                                StickerView removed = (StickerView) stickerList.remove(index);
                                stickerList.add(stickerList.size(), removed);
                            }
                        });
                        // MATCH_PARENT in both directions makes the sticker view fill removeLayout.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                        removeLayout.addView(sticker, params);
                        stickerList.add(sticker);
                        setCurrentEdit(sticker);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        linearLayout = (LinearLayout) findViewById(R.id.lin);
        textDemoLayout = (LinearLayout) findViewById(R.id.text_demo);
        mainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo ends sticker edit mode and deselects all text and shapes.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                hideBorders();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit handles and borders are cleared first so they are not part of the capture.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                hideBorders();
                resultBitmap = getTrimmedBitmap();
                // Only a successful write opens ShareActivity, finishes and tries the ad;
                // saveBitmap has already set RESULT_OK and called finish by then.
                if (saveBitmap(resultBitmap)) {
                    startActivity(new Intent(EditingActivity.this, ShareActivity.class));
                    finish();
                    showInterstitialAd();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        textControlIcon = (ImageView) findViewById(R.id.imgTextControl);
        fontControlIcon = (ImageView) findViewById(R.id.imgFontControl);
        styleControlIcon = (ImageView) findViewById(R.id.imgFontStyle);
        spacingControlIcon = (ImageView) findViewById(R.id.imgFontSpacing);
        curveControlIcon = (ImageView) findViewById(R.id.imgFontCurve);
        colorControlIcon = (ImageView) findViewById(R.id.imgColorControl);
        shadowControlIcon = (ImageView) findViewById(R.id.imgShadowControl);
        bgControlIcon = (ImageView) findViewById(R.id.imgBackgroundControl);
        spacingTab = (TextView) findViewById(R.id.txt_fonts_Spacing);
        controlsTab = (TextView) findViewById(R.id.txt_text_controls);
        fontsTab = (TextView) findViewById(R.id.txt_fonts_control);
        styleTab = (TextView) findViewById(R.id.txt_fonts_Style);
        curveTab = (TextView) findViewById(R.id.txt_fonts_curve);
        colorsTab = (TextView) findViewById(R.id.txt_colors_control);
        shadowTab = (TextView) findViewById(R.id.txt_shadow_control);
        bgTab = (TextView) findViewById(R.id.txt_bg_control);
        fontRegular = EffectFactory.getRegularTypeface(this);
        fontBold = EffectFactory.getBoldTypeface(this);
        scrollLayout = (RelativeLayout) findViewById(R.id.lay_scroll);
        textStickerLayer = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        addTextLayout = (LinearLayout) findViewById(R.id.add_text);
        addTextLayout.setOnClickListener(this);
        textAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar2);
        textPanel = (RelativeLayout) findViewById(R.id.lay_TextMain);
        sidePanel = (FrameLayout) findViewById(R.id.lay_container);
        toggleButton = (ImageButton) findViewById(R.id.btn_up_down1);
        textEditLayout = (LinearLayout) findViewById(R.id.lay_textEdit);
        shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);
        bgAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
        blurSeekBar = (SeekBar) findViewById(R.id.seek_blur);
        shadowLayout = (LinearLayout) findViewById(R.id.sadowShow);
        tailSeekBar = (SeekBar) findViewById(R.id.seek_tailys);
        letterSpacingSeekBar = (SeekBar) findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = (SeekBar) findViewById(R.id.seekLineSpacing);
        fontsLayout = (LinearLayout) findViewById(R.id.fontsShow);
        fontsStyleLayout = (LinearLayout) findViewById(R.id.fontsStyle);
        spacingLayout = (LinearLayout) findViewById(R.id.fontsSpacing);
        curveLayout = (LinearLayout) findViewById(R.id.fontsCurve);
        colorLayout = (LinearLayout) findViewById(R.id.colorShow);
        bgLayout = (LinearLayout) findViewById(R.id.bgShow);
        controlsLayout = (LinearLayout) findViewById(R.id.controlsShow);
        shadowTabChange = (ImageView) findViewById(R.id.btnShadowTabChange);
        backgroundLayout = (LinearLayout) findViewById(R.id.lay_background);
        textCurveSeekBar = (SeekBar) findViewById(R.id.seekTextCurve);
        shadowBlurSeekBar = (SeekBar) findViewById(R.id.seekShadowBlur);
        transparentImage = (ImageView) findViewById(R.id.trans_img);
        mainLayout = (LinearLayout) findViewById(R.id.main_rel);
        colorPicker = (LineColorPicker) findViewById(R.id.picker);
        shadowColorPicker = (LineColorPicker) findViewById(R.id.pickerShadow);
        bgColorPicker = (LineColorPicker) findViewById(R.id.pickerBg);
        blurImage = (ImageView) findViewById(R.id.background_blur);
        boldButton = (ImageView) findViewById(R.id.btnBoldFont);
        capitalButton = (ImageView) findViewById(R.id.btnCapitalFont);
        underlineButton = (ImageView) findViewById(R.id.btnUnderlineFont);
        italicButton = (ImageView) findViewById(R.id.btnItalicFont);
        alignLeftButton = (ImageView) findViewById(R.id.btnAlignMentFont);
        alignCenterButton = (ImageView) findViewById(R.id.btnCenterFont);
        alignRightButton = (ImageView) findViewById(R.id.btnRightFont);
        shadowLeftButton = (ImageView) findViewById(R.id.btnShadowLeft);
        shadowRightButton = (ImageView) findViewById(R.id.btnShadowRight);
        shadowTopButton = (ImageView) findViewById(R.id.btnShadowTop);
        shadowBottomButton = (ImageView) findViewById(R.id.btnShadowBottom);
        guideLines = (ImageView) findViewById(R.id.guidelines);
        shadowLayout1 = (RelativeLayout) findViewById(R.id.layoutShadow1);
        shadowLayout2 = (RelativeLayout) findViewById(R.id.layoutShadow2);
        shadowTabNormal = (ImageView) findViewById(R.id.shadowtab_normal);
        shadowTabSelected = (ImageView) findViewById(R.id.shadowtab_selected);
        shadowMainLayout = (RelativeLayout) findViewById(R.id.layoutShadow);
        // The hex codes are parsed once into colours shared by all three pickers.
        int[] colors = new int[colorCodes.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(colorCodes[i]);
        }
        colorPicker.setColors(colors);
        colorPicker.setSelectedColor(colors[0]);
        shadowColorPicker.setColors(colors);
        bgColorPicker.setColors(colors);
        // selectedTextColor still holds its int default of 0 at this point, since nothing has
        // assigned it yet.
        colorPicker.setSelectedColor(selectedTextColor);
        shadowColorPicker.setSelectedColor(colors[5]);
        bgColorPicker.setSelectedColor(colors[5]);
        int shadowPickerColor = shadowColorPicker.getColor();
        int bgPickerColor = bgColorPicker.getColor();
        // Applies the pickers' current colours. Fields such as shadowColor change through these
        // helpers only when some sticker is selected.
        applyTextColor(colorPicker.getColor());
        applyShadowColor(shadowPickerColor);
        applyBgColor(bgPickerColor);
        backgroundAdapter = new BackgroundAdapter(this, EffectFactory.backgrounds);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.txtBg_recylr);
        duplicateButton = (ImageButton) findViewById(R.id.lay_dupliText);
        duplicateButton.setOnClickListener(this);
        // The background list scrolls sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(backgroundAdapter);
        // A tapped background position becomes the drawable name "btxt" + position, the format
        // that onViewDown parses back.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, new ItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String index = String.valueOf(position);
                applyTextBackground("btxt" + index);
            }
        }));
        // transparentAlpha is still 0, so the image is drawn fully transparent. setImageAlpha
        // needs API 16, and setAlpha(int) covers older devices.
        transparentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btxt0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transparentImage.setImageAlpha(transparentAlpha);
        } else {
            transparentImage.setAlpha(transparentAlpha);
        }
        // Each picker drives its own helper: background colour, shadow colour and text colour.
        bgColorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                applyBgColor(color);
            }
        });
        shadowColorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                applyShadowColor(color);
            }
        });
        colorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                applyTextColor(color);
            }
        });
        fontGridView = (GridView) findViewById(R.id.font_gridview);
        fontGridView.setAdapter(new FontAdapter(this, fontFiles));
        fontGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public Typeface typeface;

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // applyFont receives the file name; the typeface built here stays in the
                // listener's own field.
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                applyFont(fontFiles[position]);
            }
        });
        // A maximum of 255 matches the image alpha range. Progress 0 hides the blur image; any
        // other value shows it at that alpha and records blurAlpha.
        blurSeekBar.setMax(255);
        shadowSeekBar.setProgress(0);
        bgAlphaSeekBar.setProgress(255);
        blurSeekBar.setProgress(blurAlpha);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (progress != 0) {
                    blurImage.setVisibility(View.VISIBLE);
                    blurAlpha = progress;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        blurImage.setImageAlpha(progress);
                    } else {
                        blurImage.setAlpha(progress);
                    }
                    return;
                }
                blurImage.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Slide animations shared by the paths that open and close the text panel.
        panelSlideIn = EffectFactory.loadSlideInAnimation(this);
        panelSlideOut = EffectFactory.loadSlideOutAnimation(this);
        textAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Stored so that onViewUp can re-apply it after a gesture.
                textAlphaProgress = progress;
                textAlphaCount = textStickerLayer.getChildCount();
                for (int i = 0; i < textAlphaCount; i++) {
                    textAlphaChild = textStickerLayer.getChildAt(i);
                    if (textAlphaChild instanceof TextStickerView) {
                        currentTextView = (TextStickerView) textAlphaChild;
                        if (currentTextView.getBorderVisibility()) {
                            currentTextView.setTextAlpha(progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        letterSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Integer division happens before the float conversion: progress 10 gives 3.0 and
                // progress 2 gives 0.0. The line spacing bar below divides by 2 the same way, so
                // progress 7 gives 3.0.
                letterSpacing = progress / 3;
                updateLetterSpacing();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        lineSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                lineSpacing = progress / 2;
                updateLineSpacing();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        textCurveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress is shifted down by 360, and results from -8 to 0 are forced to -8, so
                // the curve never takes values from -7 to 0. Progress 355 gives -5, which becomes
                // -8; progress 400 gives 40.
                curveValue = bar.getProgress() - 360;
                if (curveValue <= 0 && curveValue >= -8) {
                    curveValue = -8;
                }
                curveCount = textStickerLayer.getChildCount();
                for (int i = 0; i < curveCount; i++) {
                    curveChild = textStickerLayer.getChildAt(i);
                    if (curveChild instanceof TextStickerView) {
                        duplicateView = (TextStickerView) curveChild;
                        if (duplicateView.getBorderVisibility()) {
                            duplicateView.applyCurve(curveValue);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        shadowBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Shadow blur bar: each progress value goes to setTextShadowOpacity on every
                // selected text sticker.
                shadowBlurCount = textStickerLayer.getChildCount();
                for (int i = 0; i < shadowBlurCount; i++) {
                    shadowBlurChild = textStickerLayer.getChildAt(i);
                    if (shadowBlurChild instanceof TextStickerView) {
                        currentTextView = (TextStickerView) shadowBlurChild;
                        if (currentTextView.getBorderVisibility()) {
                            currentTextView.setTextShadowOpacity(progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // bgAlphaValue for new text follows the bar only while a text sticker is selected.
                bgCount = textStickerLayer.getChildCount();
                for (int i = 0; i < bgCount; i++) {
                    bgChild = textStickerLayer.getChildAt(i);
                    if (bgChild instanceof TextStickerView) {
                        currentTextView = (TextStickerView) bgChild;
                        if (currentTextView.getBorderVisibility()) {
                            currentTextView.setBgAlpha(progress);
                            bgAlphaValue = progress;
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The range and start are set before the listener below is attached, so this setProgress
        // does not run applyEffect.
        tailSeekBar.setMax(290);
        tailSeekBar.setProgress(90);
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // shadowProgress for new text follows the bar only while a text sticker is
                // selected.
                shadowCount = textStickerLayer.getChildCount();
                for (int i = 0; i < shadowCount; i++) {
                    shadowChild = textStickerLayer.getChildAt(i);
                    if (shadowChild instanceof TextStickerView) {
                        currentTextView = (TextStickerView) shadowChild;
                        if (currentTextView.getBorderVisibility()) {
                            currentTextView.setTextShadowProg(progress);
                            shadowProgress = progress;
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        tailSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Hides the blur overlay and rebuilds the background effect on every change of the
                // tail value.
                blurImage.setVisibility(View.GONE);
                tailProgress = progress;
                applyEffect(effectIndex);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The four shadow arrows step the shared offsets by 4 through the helpers above.
        shadowBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseTopBottomShadow();
            }
        });
        shadowLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseLeftRightShadow();
            }
        });
        shadowTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseTopBottomShadow();
            }
        });
        shadowRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseLeftRightShadow();
            }
        });
        // The four arrow buttons move the selection by direction string: left is decX, up is decY,
        // right is incrX and down is incrY.
        ImageButton rightButton = (ImageButton) findViewById(R.id.btnRight);
        ImageButton upButton = (ImageButton) findViewById(R.id.btnUp);
        ImageButton downButton = (ImageButton) findViewById(R.id.btnDown);
        ((ImageButton) findViewById(R.id.btnLeft))
                .setOnTouchListener(new RepeatTouchListener(200, 100, guideLines, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveSelected("decX");
                    }
                }));
        upButton.setOnTouchListener(new RepeatTouchListener(200, 100, guideLines, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("decY");
            }
        }));
        rightButton.setOnTouchListener(new RepeatTouchListener(200, 100, guideLines, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrX");
            }
        }));
        downButton.setOnTouchListener(new RepeatTouchListener(200, 100, guideLines, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrY");
            }
        }));
        // Switches between the two shadow layouts and swaps their tab icons; only the switch back
        // to 0 also resets the tab-change button's image.
        shadowTabChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shadowTabState == 0) {
                    shadowTabState = 1;
                    shadowLayout2.setVisibility(View.VISIBLE);
                    shadowLayout1.setVisibility(View.GONE);
                    shadowTabSelected.setImageDrawable(getResources().getDrawable(R.drawable.ic_shadowtab_normal));
                    shadowTabNormal.setImageDrawable(getResources().getDrawable(R.drawable.ic_shadowtab_selected));
                } else if (shadowTabState == 1) {
                    shadowTabState = 0;
                    shadowTabSelected.setImageDrawable(getResources().getDrawable(R.drawable.ic_shadowtab_selected));
                    shadowTabNormal.setImageDrawable(getResources().getDrawable(R.drawable.ic_shadowtab_normal));
                    shadowTabChange.setImageDrawable(getResources().getDrawable(R.drawable.btn_shadow_right));
                    shadowLayout1.setVisibility(View.VISIBLE);
                    shadowLayout2.setVisibility(View.GONE);
                }
            }
        });
        disableClickListeners();
        getSelectedIndex();
    }

    /**
     * The activity's own seek bar handler. A change from the user sets the progress as alpha on
     * every selected shape view, whichever bar it came from. A programmatic change is routed by
     * bar id, and each case repeats what the matching listener in onCreate does for that bar.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        seekBarId = bar.getId();
        int i = 0;
        if (fromUser) {
            alphaCount = textStickerLayer.getChildCount();
            for (; i < alphaCount; i++) {
                alphaChild = textStickerLayer.getChildAt(i);
                if (alphaChild instanceof ShapeView) {
                    ShapeView shape = (ShapeView) alphaChild;
                    if (shape.getBorderVisibility()) {
                        shape.setAlphaProg(progress);
                    }
                }
            }
        } else {
            if (!fromUser) {
                switch (seekBarId) {
                    case R.id.seekBar2:
                        textAlphaProgress = progress;
                        textAlphaCount = textStickerLayer.getChildCount();
                        for (; i < textAlphaCount; i++) {
                            textAlphaChild = textStickerLayer.getChildAt(i);
                            if (textAlphaChild instanceof TextStickerView) {
                                currentTextView = (TextStickerView) textAlphaChild;
                                if (currentTextView.getBorderVisibility()) {
                                    currentTextView.setTextAlpha(progress);
                                }
                            }
                        }
                        return;
                    case R.id.seekBar3:
                        bgCount = textStickerLayer.getChildCount();
                        for (; i < bgCount; i++) {
                            bgChild = textStickerLayer.getChildAt(i);
                            if (bgChild instanceof TextStickerView) {
                                currentTextView = (TextStickerView) bgChild;
                                if (currentTextView.getBorderVisibility()) {
                                    currentTextView.setBgAlpha(progress);
                                    bgAlphaValue = progress;
                                }
                            }
                        }
                        return;
                    case R.id.seekBar_shadow:
                        shadowCount = textStickerLayer.getChildCount();
                        for (; i < shadowCount; i++) {
                            shadowChild = textStickerLayer.getChildAt(i);
                            if (shadowChild instanceof TextStickerView) {
                                currentTextView = (TextStickerView) shadowChild;
                                if (currentTextView.getBorderVisibility()) {
                                    currentTextView.setTextShadowProg(progress);
                                    shadowProgress = progress;
                                }
                            }
                        }
                        return;
                    case R.id.seekLetterSpacing:
                        letterSpacing = progress / 3;
                        updateLetterSpacing();
                        return;
                    case R.id.seekLineSpacing:
                        lineSpacing = progress / 2;
                        updateLineSpacing();
                        return;
                    case R.id.seekShadowBlur:
                        shadowBlurCount = textStickerLayer.getChildCount();
                        for (; i < shadowBlurCount; i++) {
                            shadowBlurChild = textStickerLayer.getChildAt(i);
                            if (shadowBlurChild instanceof TextStickerView) {
                                currentTextView = (TextStickerView) shadowBlurChild;
                                if (currentTextView.getBorderVisibility()) {
                                    currentTextView.setTextShadowOpacity(progress);
                                }
                            }
                        }
                        return;
                    case R.id.seekTextCurve:
                        // Same shift and clamp as the curve listener in onCreate: progress minus
                        // 360, with -8..0 forced to -8.
                        curveValue = bar.getProgress() - 360;
                        if (curveValue <= 0 && curveValue >= -8) {
                            curveValue = -8;
                        }
                        curveCount = textStickerLayer.getChildCount();
                        for (; i < curveCount; i++) {
                            curveChild = textStickerLayer.getChildAt(i);
                            if (curveChild instanceof TextStickerView) {
                                duplicateView = (TextStickerView) curveChild;
                                if (duplicateView.getBorderVisibility()) {
                                    duplicateView.applyCurve(curveValue);
                                }
                            }
                        }
                        return;
                    case R.id.seek_blur:
                        if (progress != 0) {
                            blurImage.setVisibility(View.VISIBLE);
                            blurAlpha = progress;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                blurImage.setImageAlpha(progress);
                            } else {
                                blurImage.setAlpha(progress);
                            }
                            return;
                        }
                        blurImage.setVisibility(View.GONE);
                        return;
                    case R.id.seek_tailys:
                        blurImage.setVisibility(View.GONE);
                        tailProgress = progress;
                        applyEffect(effectIndex);
                        return;
                    default:
                        return;
                }
            }
            hueCount = textStickerLayer.getChildCount();
            for (; i < hueCount; i++) {
                hueChild = textStickerLayer.getChildAt(i);
                if (hueChild instanceof ShapeView) {
                    ShapeView shape = (ShapeView) hueChild;
                    if (shape.getBorderVisibility()) {
                        shape.setHueProg(progress);
                    }
                }
            }
        }
    }

    /**
     * Rotate, scale and plain touch gestures all map onto the same down, move and up handlers, so
     * a sticker behaves the same whichever gesture starts.
     */
    @Override
    public void onRotateDown(View view) {
        onViewDown(view, "viewboder");
    }

    @Override
    public void onRotateMove(View view) {
        onViewMove(view);
    }

    @Override
    public void onRotateUp(View view) {
        onViewUp(view);
    }

    @Override
    public void onScaleDown(View view) {
        onViewDown(view, "viewboder");
    }

    @Override
    public void onScaleMove(View view) {
        onViewMove(view);
    }

    @Override
    public void onScaleUp(View view) {
        onViewUp(view);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    /**
     * Tail bar only: the blur overlay hidden while dragging comes back if blurAlpha is non-zero.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (bar.getId() == R.id.seek_tailys) {
            if (blurAlpha != 0) {
                blurImage.setVisibility(View.VISIBLE);
            } else {
                blurImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTouchDown(View view) {
        onViewDown(view, "viewboder");
    }

    @Override
    public void onTouchMove(View view) {
        onViewMove(view);
    }

    @Override
    public void onTouchUp(View view) {
        onViewUp(view);
    }

    /**
     * Highlights the fonts tab, with the same pattern as selectControlsTab.
     */
    public void selectFontsTab() {
        textControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_control));
        fontControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_font_selected));
        styleControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_style));
        spacingControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_space));
        curveControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_curve_normal));
        colorControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_color));
        shadowControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_shadow));
        bgControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_background));
        controlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        styleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        spacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        curveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Highlights the style tab and resets the other icons and labels.
     */
    public void selectStyleTab() {
        textControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_control));
        fontControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_font));
        styleControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_style_selected));
        spacingControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_space));
        curveControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_curve_normal));
        colorControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_color));
        shadowControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_shadow));
        bgControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_background));
        controlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        styleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        spacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        curveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Highlights the spacing tab and resets the other icons and labels.
     */
    public void selectSpacingTab() {
        textControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_control));
        fontControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_font));
        styleControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_style));
        spacingControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_space_selected));
        curveControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_curve_normal));
        colorControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_color));
        shadowControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_shadow));
        bgControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_background));
        controlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        styleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        spacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        curveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Highlights the curve tab and resets the other icons and labels.
     */
    public void selectCurveTab() {
        textControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_control));
        fontControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_font));
        styleControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_style));
        spacingControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_space));
        curveControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_curve_selected));
        colorControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_color));
        shadowControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_shadow));
        bgControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_background));
        controlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        styleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        spacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        curveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        colorsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Highlights the colours tab and resets the other icons and labels.
     */
    public void selectColorsTab() {
        textControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_control));
        fontControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_font));
        styleControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_style));
        spacingControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_space));
        curveControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_curve_normal));
        colorControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_color_selected));
        shadowControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_shadow));
        bgControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_background));
        controlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        styleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        spacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        curveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Shifts or shrinks scrollLayout so the given view is not covered by the text edit area. All
     * positions are in screen pixels. A null view, or a view whose bottom is at or above the edit
     * area's top, changes nothing.
     */
    public void textScrollView(View view) {
        if (view != null) {
            view.getWidth();
            int height = view.getHeight();
            int[] scrollLocation = new int[2];
            scrollLayout.getLocationOnScreen(scrollLocation);
            scrollLayoutY = scrollLocation[1];
            minY = scrollLayoutY - DensityUtils.dpToPx(this, 70);
            int[] viewLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            bottomY = viewLocation[1] + height;
            int[] editLocation = new int[2];
            textEditLayout.getLocationOnScreen(editLocation);
            float editTop = editLocation[1];
            // The view's bottom is clamped to the bottom of scrollLayout, so a view extending past
            // the layout counts only up to the layout's edge.
            if (scrollLayoutY + scrollLayout.getHeight() < bottomY) {
                bottomY = scrollLayoutY + scrollLayout.getHeight();
            }
            float bottom = bottomY;
            if (bottom > editTop) {
                scrollOffset = (int) (bottom - editTop);
                // scrollDelta and scrollOffset take the overlap. When the overlap is smaller than
                // minY, the whole layout moves up by it from its 70dp-shifted spot. Example with
                // 70dp = 210 px: a layout top of 400 gives minY 190; a view bottom of 1500 and an
                // edit top of 1400 give an overlap of 100, so setY(400 - 210 - 100) = 90.
                if ((scrollDelta = scrollOffset) < minY) {
                    scrollLayout.setY(scrollLayoutY - DensityUtils.dpToPx(this, 70) - scrollOffset);
                } else {
                    // Otherwise the layout stays in place: new params replace its rules,
                    // scrollAnchor is lowered by minY plus the edit top, the height becomes the
                    // measured height minus scrollAnchor, and scrollOffset becomes the current
                    // scroll Y plus scrollAnchor. resetScrollLayout later discards this height.
                    scrollLayout.getHeight();
                    int scrollY = scrollLayout.getScrollY();
                    scrollLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    scrollLayout.postInvalidate();
                    scrollLayout.requestLayout();
                    scrollAnchor = (int) (scrollAnchor - minY - editTop);
                    int layoutHeight = scrollLayout.getHeight();
                    int anchor = scrollAnchor;
                    scrollOffset = scrollY + anchor;
                    scrollLayout.getLayoutParams().height = layoutHeight - anchor;
                    scrollLayout.postInvalidate();
                    scrollLayout.requestLayout();
                }
                scrollLayout.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    /**
     * Highlights the shadow tab and resets the other icons and labels.
     */
    public void selectShadowTab() {
        textControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_control));
        fontControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_font));
        styleControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_style));
        spacingControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_space));
        curveControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_curve_normal));
        colorControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_color));
        shadowControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_shadow_selected));
        bgControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_background));
        controlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        styleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        curveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        spacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        bgTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Highlights the background tab and resets the other icons and labels.
     */
    public void selectBackgroundTab() {
        textControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_control));
        fontControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_font));
        styleControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_style));
        spacingControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_space));
        curveControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_curve_normal));
        colorControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_color));
        shadowControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_shadow));
        bgControlIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_background_selected));
        controlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        styleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        curveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        spacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
    }

    /**
     * Fills the horizontal effect list with 17 identical thumbnails, so the items differ only by
     * position. Positions 0 to 16 call ImageFilters.applyFilter0 to applyFilter16 on
     * mainImageView. onCreate and every tap on the effects button call this, replacing the adapter
     * and listener each time.
     */
    public void setUpEffects() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        list.add(R.drawable.pic);
        effectList.setAdapter(new StickerAdapter(this, list));
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Each position calls the filter with the same number; a position outside 0..16
                // matches none of them.
                if (position == 0) {
                    ImageFilters.applyFilter0(mainImageView);
                }
                if (position == 1) {
                    ImageFilters.applyFilter1(mainImageView);
                }
                if (position == 2) {
                    ImageFilters.applyFilter2(mainImageView);
                }
                if (position == 3) {
                    ImageFilters.applyFilter3(mainImageView);
                }
                if (position == 4) {
                    ImageFilters.applyFilter4(mainImageView);
                }
                if (position == 5) {
                    ImageFilters.applyFilter5(mainImageView);
                }
                if (position == 6) {
                    ImageFilters.applyFilter6(mainImageView);
                }
                if (position == 7) {
                    ImageFilters.applyFilter7(mainImageView);
                }
                if (position == 8) {
                    ImageFilters.applyFilter8(mainImageView);
                }
                if (position == 9) {
                    ImageFilters.applyFilter9(mainImageView);
                }
                if (position == 10) {
                    ImageFilters.applyFilter10(mainImageView);
                }
                if (position == 11) {
                    ImageFilters.applyFilter11(mainImageView);
                }
                if (position == 12) {
                    ImageFilters.applyFilter12(mainImageView);
                }
                if (position == 13) {
                    ImageFilters.applyFilter13(mainImageView);
                }
                if (position == 14) {
                    ImageFilters.applyFilter14(mainImageView);
                }
                if (position == 15) {
                    ImageFilters.applyFilter15(mainImageView);
                }
                if (position == 16) {
                    ImageFilters.applyFilter16(mainImageView);
                }
            }
        });
    }
}
