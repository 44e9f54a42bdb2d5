/*
 * Pairs attribute arrays with index constants for reading attributes from XML. Each int[] lists
 * attribute resource identifiers; passing one to obtainStyledAttributes gives a TypedArray whose
 * position i holds the value for the i-th listed identifier. Each int constant is named
 * ArrayName_attributeName and gives that attribute's position in the array with the same prefix.
 * For example, MTKRoundCornerLayout_mtk_corner_radius = 5 reads the sixth entry, 2130969451. An
 * index only has meaning with its own array, because one identifier can sit at different positions
 * in different arrays.
 */
package io.lorralor.sdk.common;

/**
 * Index constants come first, then arrays. Indices are plain positions counted from the start of
 * their own array, so several constants share the value 0 without clashing.
 */
public final class R$styleable {
    /**
     * Indices 0, 1 and 2 cover all three entries of MTKAppTestStatusItem in order: color reads
     * 2130969465, detail 2130969466 and title 2130969467. Renumbering an index without reordering
     * the array makes a reader fetch a different attribute.
     */
    public static final int MTKAppTestStatusItem_mtk_status_color = 0;
    public static final int MTKAppTestStatusItem_mtk_status_detail = 1;
    public static final int MTKAppTestStatusItem_mtk_status_title = 2;
    /**
     * MTKConfirmButton has a single entry, 2130969450, so 0 is the only position this index can
     * take.
     */
    public static final int MTKConfirmButton_mtk_button_title = 0;
    /**
     * The three indices map to MTKNavigationBarLayout in order: icon_type reads 2130969458, title
     * 2130969459 and type_home 2130969460.
     */
    public static final int MTKNavigationBarLayout_mtk_nav_icon_type = 0;
    public static final int MTKNavigationBarLayout_mtk_nav_title = 1;
    public static final int MTKNavigationBarLayout_mtk_nav_type_home = 2;
    /**
     * purpose reads 2130969462 at position 0, and size reads 2130969463 at position 1. Together
     * they cover both entries of MTKProgressBarRound.
     */
    public static final int MTKProgressBarRound_mtk_progress_bar_purpose = 0;
    public static final int MTKProgressBarRound_mtk_progress_bar_size = 1;
    /**
     * These seven indices, 0 to 6, follow the alphabetical attribute names and line up one for one
     * with the seven entries of MTKRoundCornerLayout. For example, add_loading reads 2130969443,
     * border_width at 4 reads 2130969449, and only_top_round at 6 reads the last entry,
     * 2130969461.
     */
    public static final int MTKRoundCornerLayout_mtk_add_loading = 0;
    public static final int MTKRoundCornerLayout_mtk_add_ripple = 1;
    public static final int MTKRoundCornerLayout_mtk_background_color = 2;
    public static final int MTKRoundCornerLayout_mtk_border_color = 3;
    public static final int MTKRoundCornerLayout_mtk_border_width = 4;
    public static final int MTKRoundCornerLayout_mtk_corner_radius = 5;
    public static final int MTKRoundCornerLayout_mtk_only_top_round = 6;
    /**
     * MTKRoundImageButton has the one entry 2130969464, so src can only be position 0.
     */
    public static final int MTKRoundImageButton_mtk_src = 0;
    /**
     * background_color reads 2130969468 at 0, and corner_radius reads 2130969469 at 1. Those are
     * both entries of MTKTagTextView.
     */
    public static final int MTKTagTextView_mtk_tag_tv_background_color = 0;
    public static final int MTKTagTextView_mtk_tag_tv_corner_radius = 1;
    /**
     * RoundedImageView's only entry is 2130968911. The same identifier sits at position 8 of
     * MaterialButton, so this index of 0 is right only for RoundedImageView and would read
     * 16842964 from MaterialButton.
     */
    public static final int RoundedImageView_cornerRadius = 0;
    /**
     * Holds 29 entries, positions 0 to 28. 2130968998 sits at position 12, 2130969535 at 22, and
     * the last entry, 2130969858, at 28. Five of the six ActionMode entries also appear here at
     * different positions.
     */
    public static final int[] ActionBar = {
            2130968654,
            2130968661,
            2130968662,
            2130968886,
            2130968887,
            2130968888,
            2130968889,
            2130968890,
            2130968891,
            2130968934,
            2130968963,
            2130968964,
            2130968998,
            2130969111,
            2130969118,
            2130969126,
            2130969127,
            2130969131,
            2130969152,
            2130969178,
            2130969309,
            2130969474,
            2130969535,
            2130969555,
            2130969556,
            2130969705,
            2130969709,
            2130969845,
            2130969858
    };
    /**
     * The single entry 16842931 is also the first entry of CoordinatorLayout_Layout,
     * LinearLayoutCompat_Layout and NavigationView, so position 0 reads the same identifier in all
     * four arrays.
     */
    public static final int[] ActionBarLayout = {
            16842931
    };
    public static final int[] ActionMenuItemView = {
            16843071
    };
    /**
     * A zero-length array: a TypedArray obtained with it has no entries, so no index can be read
     * from it.
     */
    public static final int[] ActionMenuView = new int[0];
    /**
     * The six entries include 2130968806, which ActionBar lacks. The rest also occur in ActionBar,
     * at other positions: 2130969858 is position 5 here but 28 there.
     */
    public static final int[] ActionMode = {
            2130968654,
            2130968661,
            2130968806,
            2130969111,
            2130969709,
            2130969858
    };
    public static final int[] ActivityChooserView = {
            2130969024,
            2130969159
    };
    public static final int[] AlertDialog = {
            16842994,
            2130968718,
            2130968719,
            2130969298,
            2130969299,
            2130969470,
            2130969638,
            2130969652
    };
    /**
     * Its six entries match StateListDrawable one for one, so any position reads the same
     * identifier from either array.
     */
    public static final int[] AnimatedStateListDrawableCompat = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };
    /**
     * 16843161 is position 1 here. It is position 0 in AnimatedStateListDrawableTransition and the
     * only entry of StateListDrawableItem.
     */
    public static final int[] AnimatedStateListDrawableItem = {
            16842960,
            16843161
    };
    public static final int[] AnimatedStateListDrawableTransition = {
            16843161,
            16843849,
            16843850,
            16843851
    };
    /**
     * Eight entries. 2130968998 appears at position 3 here, against 12 in ActionBar.
     */
    public static final int[] AppBarLayout = {
            16842964,
            16843919,
            16844096,
            2130968998,
            2130969025,
            2130969288,
            2130969289,
            2130969693
    };
    public static final int[] AppBarLayoutStates = {
            2130969687,
            2130969688,
            2130969690,
            2130969691
    };
    public static final int[] AppBarLayout_Layout = {
            2130969284,
            2130969285,
            2130969286
    };
    /**
     * Zero-length like ActionMenuView, so a TypedArray built from it has nothing to index.
     */
    public static final int[] AppCompatEmojiHelper = new int[0];
    public static final int[] AppCompatImageView = {
            16843033,
            2130969678,
            2130969843,
            2130969844
    };
    public static final int[] AppCompatSeekBar = {
            16843074,
            2130969838,
            2130969839,
            2130969840
    };
    /**
     * Seven entries. The first, 16842804, is also position 0 of AppCompatTextView,
     * MaterialTextView, ThemeEnforcement, Chip and Tooltip.
     */
    public static final int[] AppCompatTextHelper = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };
    public static final int[] AppCompatTextView = {
            16842804,
            2130968646,
            2130968647,
            2130968648,
            2130968649,
            2130968650,
            2130968977,
            2130968978,
            2130968979,
            2130968980,
            2130968982,
            2130968983,
            2130968984,
            2130968985,
            2130969002,
            2130969057,
            2130969088,
            2130969097,
            2130969206,
            2130969291,
            2130969759,
            2130969814
    };
    /**
     * At 127 entries, the longest array here. Valid positions run from 0 to 126, and any index
     * past 126 falls outside a TypedArray built from it.
     */
    public static final int[] AppCompatTheme = {
            16842839,
            16842926,
            2130968578,
            2130968579,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968589,
            2130968590,
            2130968592,
            2130968593,
            2130968594,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968608,
            2130968609,
            2130968610,
            2130968615,
            2130968620,
            2130968621,
            2130968622,
            2130968623,
            2130968645,
            2130968692,
            2130968711,
            2130968712,
            2130968713,
            2130968714,
            2130968715,
            2130968721,
            2130968722,
            2130968749,
            2130968759,
            2130968819,
            2130968820,
            2130968821,
            2130968823,
            2130968824,
            2130968825,
            2130968826,
            2130968843,
            2130968845,
            2130968856,
            2130968903,
            2130968954,
            2130968959,
            2130968960,
            2130968966,
            2130968971,
            2130968989,
            2130968990,
            2130968994,
            2130968995,
            2130968997,
            2130969126,
            2130969145,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
            2130969300,
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969305,
            2130969306,
            2130969307,
            2130969308,
            2130969504,
            2130969505,
            2130969506,
            2130969534,
            2130969536,
            2130969563,
            2130969565,
            2130969566,
            2130969567,
            2130969604,
            2130969614,
            2130969616,
            2130969617,
            2130969666,
            2130969667,
            2130969723,
            2130969782,
            2130969784,
            2130969785,
            2130969786,
            2130969788,
            2130969789,
            2130969790,
            2130969791,
            2130969802,
            2130969803,
            2130969861,
            2130969862,
            2130969864,
            2130969865,
            2130969999,
            2130970015,
            2130970016,
            2130970017,
            2130970018,
            2130970019,
            2130970020,
            2130970021,
            2130970022,
            2130970023,
            2130970024
    };
    public static final int[] Badge = {
            2130968655,
            2130968665,
            2130968666,
            2130968668,
            2130968669,
            2130968670,
            2130969128,
            2130969129,
            2130969375,
            2130969482,
            2130969997,
            2130969998
    };
    /**
     * Nine entries. 2130969950 sits at position 6 here and at position 18 in Slider.
     */
    public static final int[] BaseProgressIndicator = {
            16843065,
            2130969116,
            2130969154,
            2130969389,
            2130969630,
            2130969632,
            2130969950,
            2130969953,
            2130969955
    };
    public static final int[] BottomAppBar = {
            2130968663,
            2130968998,
            2130969042,
            2130969043,
            2130969044,
            2130969045,
            2130969046,
            2130969119,
            2130969473,
            2130969497,
            2130969499,
            2130969500
    };
    public static final int[] BottomNavigationView = {
            16843072,
            2130969172
    };
    /**
     * Its 22 entries hold all seven Insets entries as one block at positions 13 to 19, and the
     * MaterialShape pair at 20 and 21. An Insets index i therefore reads the same identifier here
     * at i + 13.
     */
    public static final int[] BottomSheetBehavior_Layout = {
            16843039,
            16843040,
            16843840,
            2130968663,
            2130968679,
            2130968680,
            2130968681,
            2130968682,
            2130968683,
            2130968685,
            2130968686,
            2130968687,
            2130969105,
            2130969332,
            2130969333,
            2130969334,
            2130969497,
            2130969499,
            2130969500,
            2130969503,
            2130969623,
            2130969626
    };
    public static final int[] ButtonBarLayout = {
            2130968629
    };
    public static final int[] Capability = {
            2130969562,
            2130969628
    };
    /**
     * Thirteen entries. It shares 2130968892, 2130968893, 2130968895, 2130968896 and 2130968898
     * with ShapeableImageView, at other positions: 2130968895 is position 10 here but 3 there.
     */
    public static final int[] CardView = {
            16843071,
            16843072,
            2130968725,
            2130968726,
            2130968727,
            2130968729,
            2130968730,
            2130968731,
            2130968892,
            2130968893,
            2130968895,
            2130968896,
            2130968898
    };
    public static final int[] CheckedTextView = {
            16843016,
            2130968746,
            2130968747,
            2130968748
    };
    /**
     * 42 entries, positions 0 to 41. The MaterialShape pair 2130969623 and 2130969626 sits at
     * positions 37 and 38 rather than 0 and 1.
     */
    public static final int[] Chip = {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968752,
            2130968753,
            2130968757,
            2130968758,
            2130968760,
            2130968761,
            2130968762,
            2130968764,
            2130968765,
            2130968766,
            2130968767,
            2130968768,
            2130968769,
            2130968770,
            2130968775,
            2130968776,
            2130968777,
            2130968779,
            2130968799,
            2130968800,
            2130968801,
            2130968802,
            2130968803,
            2130968804,
            2130968805,
            2130969014,
            2130969117,
            2130969132,
            2130969137,
            2130969580,
            2130969623,
            2130969626,
            2130969634,
            2130969804,
            2130969819
    };
    /**
     * Seven entries. 2130969618 is position 4 here and position 1 in MaterialButtonToggleGroup, so
     * the two groups need separate indices for the same identifier.
     */
    public static final int[] ChipGroup = {
            2130968751,
            2130968771,
            2130968772,
            2130968773,
            2130969618,
            2130969653,
            2130969655
    };
    public static final int[] CircularProgressIndicator = {
            2130969155,
            2130969157,
            2130969158
    };
    public static final int[] ClockFaceView = {
            2130968795,
            2130968798
    };
    /**
     * 2130969363 is position 1 here and the only entry of RadialViewGroup.
     */
    public static final int[] ClockHandView = {
            2130968796,
            2130969363,
            2130969619
    };
    /**
     * 23 entries, positions 0 to 22. 2130969845 here also occurs in ActionBar and Toolbar.
     */
    public static final int[] CollapsingToolbarLayout = {
            2130968810,
            2130968811,
            2130968812,
            2130968900,
            2130969027,
            2130969028,
            2130969029,
            2130969030,
            2130969031,
            2130969032,
            2130969033,
            2130969034,
            2130969041,
            2130969099,
            2130969378,
            2130969592,
            2130969594,
            2130969694,
            2130969845,
            2130969847,
            2130969848,
            2130969855,
            2130969860
    };
    public static final int[] CollapsingToolbarLayout_Layout = {
            2130969215,
            2130969216
    };
    /**
     * Five entries. The first, 16843173, is also position 0 of GradientColorItem.
     */
    public static final int[] ColorStateListItem = {
            16843173,
            16843551,
            16844359,
            2130968630,
            2130969202
    };
    /**
     * Four entries. 2130968723 at position 1 here is position 0 in both MaterialCheckBox and
     * MaterialRadioButton.
     */
    public static final int[] CompoundButton = {
            16843015,
            2130968716,
            2130968723,
            2130968724
    };
    /**
     * 124 entries. Constraint, ConstraintLayout_Layout, ConstraintSet and Layout overlap heavily
     * but differ in length and order, so one identifier lands at different positions: 2130968674
     * is position 29 here.
     */
    public static final int[] Constraint = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968634,
            2130968635,
            2130968674,
            2130968675,
            2130968676,
            2130968744,
            2130968881,
            2130968882,
            2130968976,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969082,
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969107,
            2130969220,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969249,
            2130969250,
            2130969251,
            2130969252,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969279,
            2130969287,
            2130969424,
            2130969425,
            2130969514,
            2130969523,
            2130969532,
            2130969557,
            2130969558,
            2130969559,
            2130969958,
            2130969960,
            2130969962,
            2130970004
    };
    /**
     * 115 entries. 2130968674 is position 25 here, against 29 in Constraint, 31 in ConstraintSet
     * and 9 in Layout.
     */
    public static final int[] ConstraintLayout_Layout = {
            16842948,
            16842965,
            16842966,
            16842967,
            16842968,
            16842969,
            16842972,
            16842996,
            16842997,
            16842998,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843699,
            16843700,
            16843701,
            16843702,
            16843840,
            16844091,
            16844092,
            2130968674,
            2130968675,
            2130968676,
            2130968744,
            2130968783,
            2130968784,
            2130968785,
            2130968786,
            2130968787,
            2130968878,
            2130968881,
            2130968882,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969082,
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969107,
            2130969209,
            2130969220,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969249,
            2130969250,
            2130969251,
            2130969252,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969279,
            2130969280,
            2130969287
    };
    public static final int[] ConstraintLayout_placeholder = {
            2130968884,
            2130969528
    };
    /**
     * 122 entries. 2130968674 sits at position 31 because this array adds 16843189 and 16843190
     * ahead of it.
     */
    public static final int[] ConstraintSet = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843189,
            16843190,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968634,
            2130968635,
            2130968674,
            2130968675,
            2130968676,
            2130968744,
            2130968877,
            2130968881,
            2130968882,
            2130968953,
            2130968976,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969082,
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969107,
            2130969220,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969249,
            2130969250,
            2130969251,
            2130969252,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969279,
            2130969287,
            2130969424,
            2130969425,
            2130969514,
            2130969523,
            2130969532,
            2130969559,
            2130969960,
            2130969962
    };
    public static final int[] CoordinatorLayout = {
            2130969201,
            2130969692
    };
    public static final int[] CoordinatorLayout_Layout = {
            16842931,
            2130969212,
            2130969213,
            2130969214,
            2130969266,
            2130969277,
            2130969278
    };
    public static final int[] CustomAttribute = {
            2130968643,
            2130968928,
            2130968929,
            2130968930,
            2130968931,
            2130968932,
            2130968933,
            2130968935,
            2130968936,
            2130968937,
            2130969386
    };
    public static final int[] CustomView = {
            2130969103
    };
    public static final int[] DrawerArrowToggle = {
            2130968641,
            2130968642,
            2130968671,
            2130968818,
            2130968981,
            2130969104,
            2130969665,
            2130969826
    };
    /**
     * The single entry 2130968998 also appears in ActionBar, AppBarLayout, BottomAppBar,
     * ExtendedFloatingActionButton, FloatingActionButton, MaterialButton, NavigationBarView,
     * NavigationView and SnackbarLayout. Only here is it position 0.
     */
    public static final int[] DrawerLayout = {
            2130968998
    };
    public static final int[] ExtendedFloatingActionButton = {
            2130968809,
            2130968998,
            2130969035,
            2130969117,
            2130969634,
            2130969648
    };
    /**
     * Two entries. The first, 2130968677, is the only entry of
     * FloatingActionButton_Behavior_Layout.
     */
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout = {
            2130968677,
            2130968678
    };
    /**
     * 17 entries, positions 0 to 16. The MaterialShape pair sits at 13 and 14.
     */
    public static final int[] FloatingActionButton = {
            16842766,
            2130968663,
            2130968664,
            2130968691,
            2130968998,
            2130969014,
            2130969047,
            2130969048,
            2130969117,
            2130969130,
            2130969377,
            2130969553,
            2130969580,
            2130969623,
            2130969626,
            2130969634,
            2130969985
    };
    public static final int[] FloatingActionButton_Behavior_Layout = {
            2130968677
    };
    public static final int[] FlowLayout = {
            2130969189,
            2130969292
    };
    /**
     * Seven consecutive identifiers, 2130969089 to 2130969095, at positions 0 to 6.
     */
    public static final int[] FontFamily = {
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969093,
            2130969094,
            2130969095
    };
    public static final int[] FontFamilyFont = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969087,
            2130969096,
            2130969097,
            2130969098,
            2130969968
    };
    public static final int[] ForegroundLinearLayout = {
            16843017,
            16843264,
            2130969100
    };
    /**
     * 16842961 is position 2 here but position 1 in FragmentContainerView, which omits 16842960.
     */
    public static final int[] Fragment = {
            16842755,
            16842960,
            16842961
    };
    public static final int[] FragmentContainerView = {
            16842755,
            16842961
    };
    public static final int[] GradientColor = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public static final int[] GradientColorItem = {
            16843173,
            16844052
    };
    public static final int[] ImageFilterView = {
            2130968632,
            2130968688,
            2130968709,
            2130968902,
            2130968925,
            2130969146,
            2130969147,
            2130969148,
            2130969149,
            2130969495,
            2130969582,
            2130969583,
            2130969586,
            2130970007
    };
    /**
     * Seven entries, all found in BottomSheetBehavior_Layout at positions 13 to 19, in the same
     * order.
     */
    public static final int[] Insets = {
            2130969332,
            2130969333,
            2130969334,
            2130969497,
            2130969499,
            2130969500,
            2130969503
    };
    /**
     * 19 entries. The first 11 Transform entries occur here one position later: Transform's
     * position 0, 16843552, is position 1 here.
     */
    public static final int[] KeyAttribute = {
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968927,
            2130969102,
            2130969424,
            2130969426,
            2130969958,
            2130969960,
            2130969962
    };
    /**
     * 21 entries. The first 16 match KeyTimeCycle exactly, then this array continues with
     * 2130970009 to 2130970013. Position 16 reads 2130970009 here but 2130970008 there.
     */
    public static final int[] KeyCycle = {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968927,
            2130969102,
            2130969424,
            2130969426,
            2130969960,
            2130969962,
            2130970009,
            2130970010,
            2130970011,
            2130970012,
            2130970013
    };
    public static final int[] KeyPosition = {
            2130968927,
            2130968976,
            2130969102,
            2130969199,
            2130969426,
            2130969514,
            2130969517,
            2130969518,
            2130969519,
            2130969520,
            2130969656,
            2130969960
    };
    /**
     * Same first 16 entries as KeyCycle. Positions 16 to 20 hold 2130970008 to 2130970012, each
     * one below the identifier at the same position in KeyCycle.
     */
    public static final int[] KeyTimeCycle = {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968927,
            2130969102,
            2130969424,
            2130969426,
            2130969960,
            2130969962,
            2130970008,
            2130970009,
            2130970010,
            2130970011,
            2130970012
    };
    public static final int[] KeyTrigger = {
            2130969102,
            2130969426,
            2130969427,
            2130969428,
            2130969484,
            2130969486,
            2130969487,
            2130969964,
            2130969965,
            2130969966,
            2130970001,
            2130970002,
            2130970003
    };
    /**
     * 76 entries. 2130968674 sits at position 9 here because fewer entries come before it than in
     * Constraint.
     */
    public static final int[] Layout = {
            16842948,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843701,
            16843702,
            2130968674,
            2130968675,
            2130968676,
            2130968744,
            2130968881,
            2130968882,
            2130969107,
            2130969220,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969249,
            2130969250,
            2130969251,
            2130969252,
            2130969253,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969279,
            2130969287,
            2130969376,
            2130969380,
            2130969388,
            2130969393
    };
    /**
     * Nine entries. 16842948 is position 1 here but the only entry of ViewPager2.
     */
    public static final int[] LinearLayoutCompat = {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968964,
            2130968969,
            2130969383,
            2130969633
    };
    public static final int[] LinearLayoutCompat_Layout = {
            16842931,
            16842996,
            16842997,
            16843137
    };
    public static final int[] LinearProgressIndicator = {
            2130969151,
            2130969156
    };
    public static final int[] ListPopupWindow = {
            16843436,
            16843437
    };
    /**
     * The MTK arrays draw their 27 entries from the single run 2130969443 to 2130969469, with no
     * identifier shared between them. An attribute's identifier therefore points to exactly one
     * MTK array.
     */
    public static final int[] MTKAppTestStatusItem = {
            2130969465,
            2130969466,
            2130969467
    };
    public static final int[] MTKConfirmButton = {
            2130969450
    };
    /**
     * Eight entries: 2130969445 and 2130969446 at positions 0 and 1, then 2130969452 to 2130969457
     * at positions 2 to 7.
     */
    public static final int[] MTKCurrencyLabel = {
            2130969445,
            2130969446,
            2130969452,
            2130969453,
            2130969454,
            2130969455,
            2130969456,
            2130969457
    };
    public static final int[] MTKNavigationBarLayout = {
            2130969458,
            2130969459,
            2130969460
    };
    public static final int[] MTKProgressBarRound = {
            2130969462,
            2130969463
    };
    /**
     * Seven entries, matched by the index constants 0 to 6 declared above. Adding an attribute
     * here means giving it its own index and keeping the existing numbers aligned with their
     * entries.
     */
    public static final int[] MTKRoundCornerLayout = {
            2130969443,
            2130969444,
            2130969447,
            2130969448,
            2130969449,
            2130969451,
            2130969461
    };
    public static final int[] MTKRoundImageButton = {
            2130969464
    };
    public static final int[] MTKTagTextView = {
            2130969468,
            2130969469
    };
    public static final int[] MaterialAlertDialog = {
            2130968656,
            2130968657,
            2130968658,
            2130968659
    };
    public static final int[] MaterialAlertDialogTheme = {
            2130969335,
            2130969336,
            2130969337,
            2130969338,
            2130969339,
            2130969340
    };
    public static final int[] MaterialAutoCompleteTextView = {
            16843296,
            2130969650,
            2130969651
    };
    /**
     * 21 entries. 16843191 to 16843194 sit at positions 1 to 4 here but at 0 to 3 in
     * MaterialCalendarItem. 2130968911 sits at position 8.
     */
    public static final int[] MaterialButton = {
            16842964,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968663,
            2130968664,
            2130968911,
            2130968998,
            2130969131,
            2130969133,
            2130969134,
            2130969135,
            2130969138,
            2130969139,
            2130969580,
            2130969623,
            2130969626,
            2130969696,
            2130969697
    };
    public static final int[] MaterialButtonToggleGroup = {
            2130968750,
            2130969618,
            2130969655
    };
    public static final int[] MaterialCalendar = {
            16843277,
            2130968938,
            2130968939,
            2130968940,
            2130968941,
            2130969480,
            2130969564,
            2130970026,
            2130970027,
            2130970028
    };
    public static final int[] MaterialCalendarItem = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969170,
            2130969182,
            2130969183,
            2130969190,
            2130969191,
            2130969195
    };
    public static final int[] MaterialCardView = {
            16843237,
            2130968728,
            2130968752,
            2130968754,
            2130968755,
            2130968756,
            2130968757,
            2130969580,
            2130969623,
            2130969626,
            2130969689,
            2130969696,
            2130969697
    };
    /**
     * Three entries. 2130969987 is position 2 here, position 1 in MaterialRadioButton, and the
     * only entry of SwitchMaterial.
     */
    public static final int[] MaterialCheckBox = {
            2130968723,
            2130968743,
            2130969987
    };
    public static final int[] MaterialDivider = {
            2130968965,
            2130968967,
            2130968968,
            2130968970,
            2130969207
    };
    public static final int[] MaterialRadioButton = {
            2130968723,
            2130969987
    };
    /**
     * The pair 2130969623 and 2130969626 at positions 0 and 1. The same pair appears consecutively
     * in Chip, FloatingActionButton, MaterialButton, MaterialCardView, ShapeableImageView,
     * TextInputLayout, NavigationView and BottomSheetBehavior_Layout.
     */
    public static final int[] MaterialShape = {
            2130969623,
            2130969626
    };
    /**
     * Shares 16844159 and 2130969291 with MaterialTextView at positions 1 and 2. Position 0
     * differs: 16843958 here, 16842804 there.
     */
    public static final int[] MaterialTextAppearance = {
            16843958,
            16844159,
            2130969291
    };
    public static final int[] MaterialTextView = {
            16842804,
            16844159,
            2130969291
    };
    public static final int[] MaterialTimePicker = {
            2130968797,
            2130969200
    };
    public static final int[] MaterialToolbar = {
            2130969310,
            2130969312,
            2130969473,
            2130969706,
            2130969846
    };
    public static final int[] MenuGroup = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };
    /**
     * 23 entries. Five of MenuGroup's six identifiers recur here at other positions, but 16843232
     * does not.
     */
    public static final int[] MenuItem = {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968591,
            2130968611,
            2130968613,
            2130968631,
            2130968885,
            2130969138,
            2130969139,
            2130969483,
            2130969631,
            2130969867
    };
    public static final int[] MenuView = {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969552,
            2130969698
    };
    public static final int[] MockView = {
            2130969395,
            2130969396,
            2130969397,
            2130969398,
            2130969399,
            2130969400
    };
    public static final int[] Motion = {
            2130968634,
            2130968635,
            2130968976,
            2130969423,
            2130969425,
            2130969514,
            2130969557,
            2130969558,
            2130969559,
            2130969960
    };
    public static final int[] MotionHelper = {
            2130969485,
            2130969488
    };
    public static final int[] MotionLayout = {
            2130968639,
            2130968926,
            2130969209,
            2130969401,
            2130969424,
            2130969635
    };
    /**
     * 2130969210 is position 1 here and position 5 in Transition.
     */
    public static final int[] MotionScene = {
            2130968942,
            2130969210
    };
    public static final int[] MotionTelltales = {
            2130969756,
            2130969757,
            2130969758
    };
    public static final int[] NavigationBarActiveIndicator = {
            16843093,
            16843097,
            16843173,
            2130969331,
            2130969623
    };
    public static final int[] NavigationBarView = {
            2130968663,
            2130968998,
            2130969168,
            2130969169,
            2130969174,
            2130969175,
            2130969179,
            2130969180,
            2130969181,
            2130969193,
            2130969194,
            2130969195,
            2130969205,
            2130969384
    };
    public static final int[] NavigationRailView = {
            2130969110,
            2130969177,
            2130969385,
            2130969497,
            2130969503
    };
    /**
     * 35 entries, positions 0 to 34. The MaterialShape pair sits at 28 and 29.
     */
    public static final int[] NavigationView = {
            16842931,
            16842964,
            16842973,
            16843039,
            2130968694,
            2130968967,
            2130968968,
            2130968987,
            2130968998,
            2130969110,
            2130969169,
            2130969171,
            2130969173,
            2130969174,
            2130969175,
            2130969176,
            2130969181,
            2130969182,
            2130969183,
            2130969184,
            2130969185,
            2130969186,
            2130969187,
            2130969188,
            2130969192,
            2130969195,
            2130969196,
            2130969384,
            2130969623,
            2130969626,
            2130969699,
            2130969700,
            2130969701,
            2130969702,
            2130969868
    };
    public static final int[] OnClick = {
            2130968794,
            2130969755
    };
    /**
     * 19 entries, positions 0 to 18.
     */
    public static final int[] OnSwipe = {
            2130968644,
            2130968973,
            2130968974,
            2130968975,
            2130969290,
            2130969372,
            2130969379,
            2130969429,
            2130969478,
            2130969490,
            2130969581,
            2130969673,
            2130969674,
            2130969675,
            2130969676,
            2130969677,
            2130969869,
            2130969870,
            2130969871
    };
    public static final int[] PopupWindow = {
            16843126,
            16843465,
            2130969494
    };
    public static final int[] PopupWindowBackgroundState = {
            2130969686
    };
    /**
     * Five entries. The last, 2130970004, is also the last entry of Constraint.
     */
    public static final int[] PropertySet = {
            16842972,
            16843551,
            2130969254,
            2130969424,
            2130970004
    };
    public static final int[] RadialViewGroup = {
            2130969363
    };
    public static final int[] RangeSlider = {
            2130969390,
            2130969996
    };
    public static final int[] RecycleListView = {
            2130969496,
            2130969502
    };
    public static final int[] RecyclerView = {
            16842948,
            16842987,
            16842993,
            2130969049,
            2130969050,
            2130969051,
            2130969052,
            2130969053,
            2130969211,
            2130969579,
            2130969664,
            2130969679
    };
    public static final int[] RoundedImageView = {
            2130968911
    };
    public static final int[] ScrimInsetsFrameLayout = {
            2130969163
    };
    public static final int[] ScrollingViewBehavior_Layout = {
            2130968684
    };
    /**
     * 17 entries, positions 0 to 16.
     */
    public static final int[] SearchView = {
            16842970,
            16843039,
            16843296,
            16843364,
            2130968799,
            2130968876,
            2130968946,
            2130969106,
            2130969140,
            2130969208,
            2130969560,
            2130969561,
            2130969601,
            2130969602,
            2130969703,
            2130969713,
            2130970006
    };
    public static final int[] ShapeAppearance = {
            2130968906,
            2130968907,
            2130968908,
            2130968909,
            2130968910,
            2130968912,
            2130968913,
            2130968914,
            2130968915,
            2130968916
    };
    public static final int[] ShapeableImageView = {
            2130968892,
            2130968893,
            2130968894,
            2130968895,
            2130968896,
            2130968897,
            2130968898,
            2130969623,
            2130969626,
            2130969696,
            2130969697
    };
    /**
     * 22 entries. 2130969950 is position 18 here.
     */
    public static final int[] Slider = {
            16842766,
            16842788,
            16843078,
            16843486,
            16843487,
            2130969108,
            2130969109,
            2130969203,
            2130969204,
            2130969827,
            2130969828,
            2130969829,
            2130969830,
            2130969831,
            2130969835,
            2130969836,
            2130969837,
            2130969841,
            2130969950,
            2130969951,
            2130969952,
            2130969954
    };
    public static final int[] Snackbar = {
            2130969659,
            2130969660,
            2130969661
    };
    public static final int[] SnackbarLayout = {
            16843039,
            2130968612,
            2130968636,
            2130968660,
            2130968663,
            2130968664,
            2130968998,
            2130969373
    };
    /**
     * Five entries. 2130969535 is position 4 here, against 22 in ActionBar and 17 in Toolbar.
     */
    public static final int[] Spinner = {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969535
    };
    /**
     * 2130968883 is position 1 here and position 0 in Variant.
     */
    public static final int[] State = {
            16842960,
            2130968883
    };
    public static final int[] StateListDrawable = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };
    public static final int[] StateListDrawableItem = {
            16843161
    };
    public static final int[] StateSet = {
            2130968947
    };
    public static final int[] SwitchCompat = {
            16843044,
            16843045,
            16843074,
            2130969637,
            2130969672,
            2130969719,
            2130969720,
            2130969724,
            2130969832,
            2130969833,
            2130969834,
            2130969949,
            2130969956,
            2130969957
    };
    public static final int[] SwitchMaterial = {
            2130969987
    };
    public static final int[] TabItem = {
            16842754,
            16842994,
            16843087
    };
    /**
     * 26 entries, positions 0 to 25.
     */
    public static final int[] TabLayout = {
            2130969727,
            2130969728,
            2130969729,
            2130969730,
            2130969731,
            2130969732,
            2130969733,
            2130969734,
            2130969735,
            2130969736,
            2130969737,
            2130969738,
            2130969739,
            2130969740,
            2130969741,
            2130969742,
            2130969743,
            2130969744,
            2130969745,
            2130969746,
            2130969747,
            2130969748,
            2130969750,
            2130969752,
            2130969753,
            2130969754
    };
    public static final int[] TextAppearance = {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130969088,
            2130969097,
            2130969759,
            2130969814
    };
    public static final int[] TextInputEditText = {
            2130969809
    };
    /**
     * 67 entries, positions 0 to 66. The MaterialShape pair sits among them.
     */
    public static final int[] TextInputLayout = {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130968698,
            2130968699,
            2130968700,
            2130968701,
            2130968702,
            2130968703,
            2130968704,
            2130968705,
            2130968706,
            2130968707,
            2130968708,
            2130968919,
            2130968920,
            2130968921,
            2130968922,
            2130968923,
            2130968924,
            2130969006,
            2130969007,
            2130969008,
            2130969009,
            2130969010,
            2130969011,
            2130969017,
            2130969018,
            2130969019,
            2130969020,
            2130969021,
            2130969022,
            2130969023,
            2130969026,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969122,
            2130969123,
            2130969124,
            2130969125,
            2130969509,
            2130969510,
            2130969511,
            2130969512,
            2130969513,
            2130969525,
            2130969526,
            2130969527,
            2130969549,
            2130969550,
            2130969551,
            2130969623,
            2130969626,
            2130969681,
            2130969682,
            2130969683,
            2130969684,
            2130969685,
            2130969710,
            2130969711,
            2130969712
    };
    public static final int[] ThemeEnforcement = {
            16842804,
            2130969012,
            2130969013
    };
    /**
     * 30 entries. 2130968886 to 2130968891 sit at positions 5 to 10 here but 3 to 8 in ActionBar.
     */
    public static final int[] Toolbar = {
            16842927,
            16843072,
            2130968717,
            2130968807,
            2130968808,
            2130968886,
            2130968887,
            2130968888,
            2130968889,
            2130968890,
            2130968891,
            2130969309,
            2130969311,
            2130969374,
            2130969384,
            2130969471,
            2130969472,
            2130969535,
            2130969705,
            2130969707,
            2130969708,
            2130969845,
            2130969849,
            2130969850,
            2130969851,
            2130969852,
            2130969853,
            2130969854,
            2130969856,
            2130969857
    };
    public static final int[] Tooltip = {
            16842804,
            16842904,
            16842965,
            16842998,
            16843071,
            16843072,
            16843087,
            2130968663
    };
    /**
     * Twelve entries. The first eleven reappear in KeyAttribute shifted by one position, while
     * 2130969958 is position 11 here and 16 there.
     */
    public static final int[] Transform = {
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130969958
    };
    /**
     * Eleven entries. 16842960 is position 0 here, as in ViewStubCompat.
     */
    public static final int[] Transition = {
            16842960,
            2130968651,
            2130968879,
            2130968880,
            2130968992,
            2130969210,
            2130969421,
            2130969514,
            2130969680,
            2130969959,
            2130969961
    };
    public static final int[] Variant = {
            2130968883,
            2130969573,
            2130969574,
            2130969575,
            2130969576
    };
    public static final int[] View = {
            16842752,
            16842970,
            2130969498,
            2130969501,
            2130969824
    };
    /**
     * Three entries. 2130968663 and 2130968664 are positions 1 and 2 here but 6 and 7 in
     * MaterialButton.
     */
    public static final int[] ViewBackgroundHelper = {
            16842964,
            2130968663,
            2130968664
    };
    public static final int[] ViewPager2 = {
            16842948
    };
    /**
     * 16842960 is position 0 here and in State, but position 1 in Fragment and MenuGroup.
     */
    public static final int[] ViewStubCompat = {
            16842960,
            16842994,
            16842995
    };
}
