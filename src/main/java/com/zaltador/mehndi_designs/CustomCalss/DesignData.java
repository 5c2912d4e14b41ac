/*
 * Holds the bundled hand-design content as static lists: the category titles and, for each
 * section, drawable resource IDs numbered consecutively from design_1 to design_81. The lists are
 * public, static and mutable, so every reader shares one instance and any change is seen across
 * the app. Titles and sections pair up by index, so categoryNames.get(0) heads firstSectionImages.
 */
package com.zaltador.mehndi_designs.CustomCalss;

import com.zaltador.mehndi_designs.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bundled hand designs: nine categories of nine drawables each, in section order.
 */
public class DesignData {

    /**
     * Section titles in display order. Index i names the i-th section list below, so adding or
     * reordering a title means changing the matching section list as well.
     */
    public static ArrayList<String> categoryNames = new ArrayList<>(Arrays.asList(
            "Arabic", "Indian", "Pakistani", "Bridal", "Simple", "Floral", "Finger", "Back Hand", "Kids"));

    /**
     * Section k holds design_(9k−8) to design_(9k); for example, the fourth section runs from
     * design_28 to design_36.
     */
    public static ArrayList<Integer> firstSectionImages = new ArrayList<>(Arrays.asList(
            R.drawable.design_1, R.drawable.design_2, R.drawable.design_3, R.drawable.design_4, R.drawable.design_5,
            R.drawable.design_6, R.drawable.design_7, R.drawable.design_8, R.drawable.design_9));

    /**
     * Section 2 starts at design_10, straight after section 1.
     */
    public static ArrayList<Integer> secondSectionImages = new ArrayList<>(Arrays.asList(
            R.drawable.design_10, R.drawable.design_11, R.drawable.design_12, R.drawable.design_13, R.drawable.design_14,
            R.drawable.design_15, R.drawable.design_16, R.drawable.design_17, R.drawable.design_18));

    public static ArrayList<Integer> thirdSectionImages = new ArrayList<>(Arrays.asList(
            R.drawable.design_19, R.drawable.design_20, R.drawable.design_21, R.drawable.design_22, R.drawable.design_23,
            R.drawable.design_24, R.drawable.design_25, R.drawable.design_26, R.drawable.design_27));

    public static ArrayList<Integer> fourthSectionImages = new ArrayList<>(Arrays.asList(
            R.drawable.design_28, R.drawable.design_29, R.drawable.design_30, R.drawable.design_31, R.drawable.design_32,
            R.drawable.design_33, R.drawable.design_34, R.drawable.design_35, R.drawable.design_36));

    public static ArrayList<Integer> fifthSectionImages = new ArrayList<>(Arrays.asList(
            R.drawable.design_37, R.drawable.design_38, R.drawable.design_39, R.drawable.design_40, R.drawable.design_41,
            R.drawable.design_42, R.drawable.design_43, R.drawable.design_44, R.drawable.design_45));

    public static ArrayList<Integer> sixthSectionImages = new ArrayList<>(Arrays.asList(
            R.drawable.design_46, R.drawable.design_47, R.drawable.design_48, R.drawable.design_49, R.drawable.design_50,
            R.drawable.design_51, R.drawable.design_52, R.drawable.design_53, R.drawable.design_54));

    public static ArrayList<Integer> seventhSectionImages = new ArrayList<>(Arrays.asList(
            R.drawable.design_55, R.drawable.design_56, R.drawable.design_57, R.drawable.design_58, R.drawable.design_59,
            R.drawable.design_60, R.drawable.design_61, R.drawable.design_62, R.drawable.design_63));

    public static ArrayList<Integer> eighthSectionImages = new ArrayList<>(Arrays.asList(
            R.drawable.design_64, R.drawable.design_65, R.drawable.design_66, R.drawable.design_67, R.drawable.design_68,
            R.drawable.design_69, R.drawable.design_70, R.drawable.design_71, R.drawable.design_72));

    /**
     * The last section ends at design_81, so the nine sections hold 81 images with no gaps or
     * repeats.
     */
    public static ArrayList<Integer> ninthSectionImages = new ArrayList<>(Arrays.asList(
            R.drawable.design_73, R.drawable.design_74, R.drawable.design_75, R.drawable.design_76, R.drawable.design_77,
            R.drawable.design_78, R.drawable.design_79, R.drawable.design_80, R.drawable.design_81));
}
