/*
 * Builds a settings panel for grid tables where the user picks one font family and size shared by
 * two row styles, keyed "…Listing" and "…Quota", plus a normal/bold/italic style and background
 * and text colours for each. Choices are held in fields and previewed live on two bordered sample
 * labels through setSampleTextFont. Nothing is stored until the apply button calls doSave, which
 * hands the fields and sample colours to GridUISaveUtil. initControls must run after
 * createContentArea, because it fills the combos, radios and samples that createContentArea
 * creates. The restore button writes defaults through GridUISaveUtil and then reads them back into
 * the widgets.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.grid.column.ColumnStyleProperty;
import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.personalset.util.GridUISaveUtil;

import java.awt.GraphicsEnvironment;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 表格属性设置项，包括字体名称，字体大小。
 */
public class TableSetItem extends SettingInterfaceItem {

    /**
     * Font family currently chosen; together with sizeSelectedItem it drives both sample fonts and
     * the saved grid font.
     */
    private String fontSelectedItem; //字体
    private TableCombo cmoFont;

    /**
     * Size is kept as the combo's text; setSampleTextFont parses it with Integer.valueOf, so it
     * must hold digits before any preview.
     */
    private String sizeSelectedItem; //字号
    private TableCombo cmoSize;

    private Composite compSampleListing; //清单样例composite
    private Label lblSampleListing; //清单样例
    /**
     * Three radios in the order normal, bold, italic; setRadioSelection picks one by matching its
     * text against getChineseFontStyle.
     */
    private Button[] rediosListing; //清单单选按钮组
    /**
     * Style code 0 normal, 1 bold, 2 italic, as produced by getFontStyle and getDefaultItem, and
     * passed as the style argument to ResourceManager.getFont.
     */
    private int fontStyleListing;

    private Composite compSampleQuota; //定额样例composite
    private Label lblSampleQuota; //定额样例
    private Button[] rediosQuota; //定额单选按钮组
    /**
     * Same 0/1/2 code as fontStyleListing, used for the quota sample.
     */
    private int fontStyleQuota;

    /**
     * 构造器。
     *
     * @param parent 父容器
     */
    public TableSetItem(Composite parent) {
        super(parent);
    }

    @Override
    protected void createContentArea() {
        // Left block; createListingStyleComp also creates cmoFont here, so the font combo sits
        // with the listing style.
        Composite compListing = createNumColumnsComposite(2, parent);
        //清单样式
        createListingStyleComp(compListing);

        // Right block; createQuotaStyleComp creates cmoSize here alongside the quota style.
        Composite compQuota = createNumColumnsComposite(2, parent);
        //定额样式
        createQuotaStyleComp(compQuota);
        // The indent of 10 keeps the quota block apart from the listing block.
        GridDataFactory.swtDefaults().indent(10, 0).applyTo(compQuota);

        // The button row goes into compContent rather than parent, so it lies outside the two
        // style blocks.
        Composite compBtn = createNumColumnsComposite(2, compContent);
        GridDataFactory.swtDefaults().indent(getButtonApplyIndent()).applyTo(compBtn);

        //应用/保存
        ChipsButtonEx btnApply = WidgetFactory.createChipsButtonEx(compBtn, "应用", 1, e -> doSave());
        GridDataFactory.swtDefaults().hint(getButtonSize()).applyTo(btnApply);

        //恢复默认
        ChipsButtonEx btnReverse = WidgetFactory.createChipsButtonEx(compBtn, "恢复默认", 2, e -> doReverse());
        GridDataFactory.swtDefaults().hint(getButtonSize()).applyTo(btnReverse);
    }

    //字体大小
    private String[] getListSizeItems() {
        // Fixed list of point sizes; a stored size outside this list has no matching entry, so
        // setComboValue cannot select it in the combo.
        return new String[] {
            String.valueOf(8), String.valueOf(9), String.valueOf(10),
            String.valueOf(11), String.valueOf(12), String.valueOf(14),
            String.valueOf(16)
        };
    }

    @Override
    public void initControls() {
        // Fields are loaded first so the following preview has a valid font name and numeric size.
        setComboValue();
        setSampleTextFont();

        //设置字体格式默认选中
        setListingSelection();
        // The style fields are only loaded here, so the setSampleTextFont call after these two
        // applies the stored styles; the one above used the values the fields held before.
        setQuotaSelection();
        setSampleTextFont();
    }

    private void setComboValue() {
        // The field, not the combo, is what previews and saving use, so both are set from the
        // stored value.
        sizeSelectedItem = GridUISaveUtil.getGridFontHeight();
        cmoSize.select(cmoSize.indexOf(sizeSelectedItem));
        fontSelectedItem = GridUISaveUtil.getGridFontName();
        cmoFont.select(cmoFont.indexOf(fontSelectedItem));
    }

    private SelectionAdapter getListSizeAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Selection only updates the field and the preview; nothing is stored until apply.
                sizeSelectedItem = cmoSize.getText();
                setSampleTextFont();
            }
        };
    }

    private SelectionAdapter getListFontAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Same pattern as the size listener: field first, then preview, since
                // setSampleTextFont reads the fields.
                fontSelectedItem = cmoFont.getText();
                setSampleTextFont();
            }
        };
    }

    //应用/保存
    private void doSave() {
        //保存表格-字体设置
        GridUISaveUtil.saveGridFont(fontSelectedItem, sizeSelectedItem, lblSampleQuota.getSize().y);

        //保存表格-样式设置（清单）
        GridUISaveUtil.saveFontStyle("com.drametia.atom.cost.business.listing.Listing", String.valueOf(fontStyleListing),
            compSampleListing.getBackground().getRGB(), lblSampleListing.getForeground().getRGB());

        //保存表格-样式设置（定额）
        GridUISaveUtil.saveFontStyle("com.drametia.atom.cost.business.listing.Quota", String.valueOf(fontStyleQuota),
            compSampleQuota.getBackground().getRGB(), lblSampleQuota.getForeground().getRGB());

        // The colours saved above are read back from the sample widgets, so the sample composite's
        // background and label's text colour are the only record of the picked colours. The third
        // font argument is the quota sample label's current height in pixels.
        Notifier.notifySuccess(ShellUtils.getActiveShell(), "表格设置成功，必须重启软件才能生效，否则部分表格可能不会立即生效。");
    }

    //恢复默认配置
    private void doReverse() {
        // The default font is stored first, so setComboValue reads the default back into the
        // fields and combos.
        GridUISaveUtil.saveDefaultGridFont();
        setComboValue();
        setSampleTextFont(); //将默认值应用至界面

        //清单
        GridUISaveUtil.restoreDefaultStyle("com.drametia.atom.cost.business.listing.Listing");
        // Each key is reset through restoreDefaultStyle and removeFontStyle before
        // setListingSelection, which reads the stored style again through getStyleByName and so
        // must come after.
        GridUISaveUtil.removeFontStyle("com.drametia.atom.cost.business.listing.Listing");

        setListingSelection();

        //定额
        GridUISaveUtil.restoreDefaultStyle("com.drametia.atom.cost.business.listing.Quota");
        GridUISaveUtil.removeFontStyle("com.drametia.atom.cost.business.listing.Quota");

        setQuotaSelection();

        // Final preview after both style codes are reset; the call after setComboValue still used
        // the old style codes.
        setSampleTextFont();

        // Unlike doSave, the defaults are already written to storage before any apply.
        Notifier.notifySuccess(ShellUtils.getActiveShell(), "表格设置成功，必须重启软件才能生效，否则部分表格可能不会立即生效。");
    }

    //字体变化时，修改示例显示
    private void setSampleTextFont() {
        // Both samples share family and size and differ only in style; for example size "12" with
        // fontStyleListing 1 gives a 12-point font with style code 1.
        Font fontListing = ResourceManager.getFont(this.fontSelectedItem, Integer.valueOf(this.sizeSelectedItem),
            fontStyleListing);
        lblSampleListing.setFont(fontListing);
        // Relayout lets the sample label grow or shrink to fit the new font.
        compSampleListing.getParent().layout();

        Font fontQaota = ResourceManager.getFont(this.fontSelectedItem, Integer.valueOf(this.sizeSelectedItem),
            fontStyleQuota);
        lblSampleQuota.setFont(fontQaota);
        compSampleQuota.getParent().layout();
        parent.layout();
    }

    private void createListingStyleComp(Composite parent) {
        WidgetFactory.createLabel(parent, "字体(F):", 0);
        // Offers the font family names reported by the local AWT graphics environment.
        cmoFont = WidgetFactory.createTableCombo(parent,
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), false);
        GridDataFactory.swtDefaults().hint(130, -1).applyTo(cmoFont);
        cmoFont.addSelectionListener(getListFontAdapter());

        // In the two-column parent these two composites fill the row below the label and combo:
        // style radios on the left, sample and colour buttons on the right.
        Composite compStyle = createNumColumnsComposite(1, parent);

        Composite compBtn = createNumColumnsComposite(2, parent);
        GridDataFactory.swtDefaults().indent(10, -1).applyTo(compBtn);
        GridDataFactory.fillDefaults().applyTo(compBtn);

        WidgetFactory.createLabel(compStyle, "清单样式：", 0);
        rediosListing = new Button[] {
            WidgetFactory.createRadioButton(compStyle, "正常", getListingAdapter()),
            WidgetFactory.createRadioButton(compStyle, "粗体", getListingAdapter()),
            WidgetFactory.createRadioButton(compStyle, "斜体", getListingAdapter())
        };

        // The sample spans both columns of compBtn, so the two colour buttons fall on the row
        // beneath it.
        compSampleListing = WidgetFactory.createComposite(compBtn, SWT.BORDER);
        GridDataFactory.swtDefaults().span(2, 1).indent(1, -1).grab(true, true).applyTo(compSampleListing);
        GridLayoutFactory.swtDefaults().numColumns(1).applyTo(compSampleListing);
        lblSampleListing = WidgetFactory.createLabel(compSampleListing, "字体样式 Font Style", 0);
        GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, true).applyTo(lblSampleListing);

        //背景色
        WidgetFactory.createChipsButtonEx(compBtn, "背景色", e -> handleBGListing()).setLayoutData(getBtnLayoutData());
        //字体色
        WidgetFactory.createChipsButtonEx(compBtn, "字体色", e -> handFontColorListing()).setLayoutData(getBtnLayoutData());
    }

    private GridData getBtnLayoutData() {
        // Fixed 60 by 26 size for the colour buttons, scaled by DPIScaleUtils for the display.
        GridData data = new GridData(DPIScaleUtils.scaleSize(60), DPIScaleUtils.scaleSize(26));
        return data;
    }

    /**
     * 组装定额样式设置面板。
     * @param parent 父容器
     */
    private void createQuotaStyleComp(Composite parent) {
        WidgetFactory.createLabel(parent, "大小(S):", 0);
        // Sizes come from getListSizeItems; the width hint of 50 suits these short entries.
        cmoSize = WidgetFactory.createTableCombo(parent, getListSizeItems(), false);
        GridDataFactory.swtDefaults().hint(50, -1).applyTo(cmoSize);
        cmoSize.addSelectionListener(getListSizeAdapter());

        Composite compStyle = createNumColumnsComposite(1, parent);

        Composite compBtn = createNumColumnsComposite(2, parent);
        GridDataFactory.swtDefaults().indent(10, -1).applyTo(compBtn);
        GridDataFactory.fillDefaults().applyTo(compBtn);

        WidgetFactory.createLabel(compStyle, "定额样式：", 0);
        rediosQuota = new Button[] {
            WidgetFactory.createRadioButton(compStyle, "正常", getQuotaAdapter()),
            WidgetFactory.createRadioButton(compStyle, "粗体", getQuotaAdapter()),
            WidgetFactory.createRadioButton(compStyle, "斜体", getQuotaAdapter())
        };

        compSampleQuota = WidgetFactory.createComposite(compBtn, SWT.BORDER);
        GridDataFactory.swtDefaults().span(2, 1).indent(1, -1).grab(true, true).applyTo(compSampleQuota);
        GridLayoutFactory.swtDefaults().numColumns(1).applyTo(compSampleQuota);
        lblSampleQuota = WidgetFactory.createLabel(compSampleQuota, "字体样式 Font Style", 0);
        GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, true).applyTo(lblSampleQuota);

        //背景色
        WidgetFactory.createChipsButtonEx(compBtn, "背景色", e -> handleBGQuo()).setLayoutData(getBtnLayoutData());
        //字体色
        WidgetFactory.createChipsButtonEx(compBtn, "字体色", e -> handleFontColorQuota()).setLayoutData(getBtnLayoutData());
    }

    /**
     * 清单样式设置单选按钮的选择事件：修改示例字体。
     *
     * @return SelectionAdapter
     */
    private SelectionAdapter getListingAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The handler maps the radio's own text to a style code, so the radio texts must
                // match the strings getFontStyle checks.
                Button btn = (Button) e.getSource();
                //字体样式（正常，粗体，斜体）
                fontStyleListing = getFontStyle(btn.getText());
                setSampleTextFont();
            }
        };
    }

    /**
     * 定额样式设置单选按钮的选择事件：修改示例字体。
     *
     * @return SelectionAdapter
     */
    private SelectionAdapter getQuotaAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Button btn = (Button) e.getSource();
                // Same mapping as the listing handler, stored in the quota style field.
                fontStyleQuota = getFontStyle(btn.getText());
                setSampleTextFont();
            }
        };
    }

    //背景色
    private void handleBGListing() {
        // The dialog opens on the sample's current background; a null result from open means the
        // dialog was dismissed and nothing changes.
        ColorDialog colorDialog = new ColorDialog(ShellUtils.getActiveShell(), 2560);
        colorDialog.setRGB(compSampleListing.getBackground().getRGB());
        RGB rgb = colorDialog.open();
        if (rgb != null) {
            Color color = ResourceManager.getColor(rgb);
            compSampleListing.setBackground(color);
            // Label and composite get the same colour so the sample shows one even background.
            lblSampleListing.setBackground(color);
            compSampleListing.layout();
        }
    }

    //字体色
    private void handFontColorListing() {
        ColorDialog colorDialog = new ColorDialog(ShellUtils.getActiveShell(), 2560);
        // Starts from the label's current text colour; only the label changes, the background
        // stays.
        colorDialog.setRGB(lblSampleListing.getForeground().getRGB());
        RGB rgb = colorDialog.open();
        if (rgb != null) {
            Color color = ResourceManager.getColor(rgb);
            lblSampleListing.setForeground(color);
            compSampleListing.layout();
        }
    }

    //背景色
    private void handleBGQuo() {
        ColorDialog colorDialog = new ColorDialog(ShellUtils.getActiveShell(), 2560);
        // Same flow as the listing background: start from current colour, apply only on a non-null
        // result.
        colorDialog.setRGB(compSampleQuota.getBackground().getRGB());
        RGB rgb = colorDialog.open();
        if (rgb != null) {
            Color color = ResourceManager.getColor(rgb);
            compSampleQuota.setBackground(color);
            lblSampleQuota.setBackground(color);
            compSampleQuota.layout();
        }
    }

    //字体色
    private void handleFontColorQuota() {
        ColorDialog colorDialog = new ColorDialog(ShellUtils.getActiveShell(), 2560);
        // Same flow as the listing text colour, applied to the quota sample label.
        colorDialog.setRGB(lblSampleQuota.getForeground().getRGB());
        RGB rgb = colorDialog.open();
        if (rgb != null) {
            Color color = ResourceManager.getColor(rgb);
            lblSampleQuota.setForeground(color);
            compSampleQuota.layout();
        }
    }

    //清单样式
    private void setListingSelection() {
        // Loads the stored style code, text colour and background for the listing key, falling
        // back to normal, black and white when nothing is stored.
        fontStyleListing = getDefaultItem("com.drametia.atom.cost.business.listing.Listing");
        lblSampleListing.setForeground(ResourceManager.getColor(getForegroundDefaultRGB("com.drametia.atom.cost.business.listing.Listing")));

        Color color = ResourceManager.getColor(getBackgroundDefaultRGB("com.drametia.atom.cost.business.listing.Listing"));
        lblSampleListing.setBackground(color);
        compSampleListing.setBackground(color);
        // Radios are set from the code just loaded so they agree with fontStyleListing.
        setRadioSelection(fontStyleListing, rediosListing);
    }

    //定额样式
    private void setQuotaSelection() {
        // Same load as setListingSelection, for the quota key.
        fontStyleQuota = getDefaultItem("com.drametia.atom.cost.business.listing.Quota");
        lblSampleQuota.setForeground(ResourceManager.getColor(getForegroundDefaultRGB("com.drametia.atom.cost.business.listing.Quota")));

        Color color = ResourceManager.getColor(getBackgroundDefaultRGB("com.drametia.atom.cost.business.listing.Quota"));
        lblSampleQuota.setBackground(color);
        compSampleQuota.setBackground(color);
        setRadioSelection(fontStyleQuota, rediosQuota);
    }

    /**
     * 设置选中的单选按钮。
     * @param style int
     * @param redios Button[]
     */
    private void setRadioSelection(int style, Button[] redios) {
        String fontStyle = getChineseFontStyle(style);
        for (Button btn : redios) {
            // getChineseFontStyle always returns one of the three radio texts, so exactly one
            // radio in the group ends up selected.
            boolean isSelection = StringUtil.equalWithoutNULL(fontStyle, btn.getText());
            btn.setSelection(isSelection);
        }
    }

    /**
     * 读取已保存样式的字体样式。
     *
     * @param styleName String
     * @return int
     */
    private int getDefaultItem(String styleName) {
        // No stored style for the name is treated as "NORMAL", giving code 0.
        ColumnStyleProperty csp = GridUISaveUtil.getStyleByName(styleName);
        String fontStyle;
        if (csp != null) {
            fontStyle = csp.getFontStyle();
        } else {
            fontStyle = "NORMAL";
        }

        int style = 0; //0-正常，1-加粗，2-斜体
        // Strings other than the three listed leave style at 0, the normal code.
        switch (fontStyle) {
            case "NORMAL":
                style = 0;
                break;

            case "BOLD":
                style = 1;
                break;

            case "ITALIC":
                style = 2;
                break;
        }
        return style;
    }

    /**
     * 默认字体颜色。
     *
     * @param styleName String
     * @return RGB
     */
    private RGB getForegroundDefaultRGB(String styleName) {
        RGB result = null;
        // The stored style may exist yet lack a foreground colour; both cases fall back to black
        // below.
        ColumnStyleProperty csp = GridUISaveUtil.getStyleByName(styleName);
        if (csp != null) {
            result = csp.getForegroundRGB();
        }
        if (result == null) {
            result = new RGB(0, 0, 0);
        }
        return result;
    }

    /**
     * 默认背景颜色。
     *
     * @param styleName String
     * @return RGB
     */
    private RGB getBackgroundDefaultRGB(String styleName) {
        RGB result = null;
        // As with the foreground, a missing style or missing background colour both fall back to
        // white.
        ColumnStyleProperty csp = GridUISaveUtil.getStyleByName(styleName);
        if (csp != null) {
            result = csp.getBackgroundRGB();
        }
        if (result == null) {
            result = new RGB(255, 255, 255);
        }
        return result;
    }

    /**
     * 按钮请求获取当前选中项
     * 0——正常，1——粗体，2——斜体.
     *
     * @param style int
     * @return String
     */
    private String getChineseFontStyle(int style) {
        // Codes other than 0, 1 and 2 keep this initial normal label, so every input maps to a
        // radio text.
        String name = "正常";
        switch (style) {
            case 0:
                name = "正常";
                break;
            case 1:
                name = "粗体";
                break;
            case 2:
                name = "斜体";
                break;
        }
        return name;
    }

    /**
     * 按钮保存当前选中项
     * 0——正常，1——粗体，2——斜体.
     *
     * @param name String
     * @return int
     */
    private int getFontStyle(String name) {
        // Null, like any unrecognized text, maps to code 0, so the previews always get a valid
        // style.
        if (name == null) {
            return 0;
        }

        int style = 0;
        switch (name) {
            case "正常":
                style = 0;
                break;
            case "粗体":
                style = 1;
                break;
            case "斜体":
                style = 2;
                break;
        }
        return style;
    }

}
