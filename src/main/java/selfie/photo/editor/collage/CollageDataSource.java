/*
 * Supplies the fixed item lists for the collage screen: the row of photo tool actions and the
 * catalogue of magazine layouts bundled in the app's assets. Each call builds a new list of new
 * items, so callers may reorder or change what they get without affecting later calls.
 */
package selfie.photo.editor.collage;

import java.util.ArrayList;

public class CollageDataSource {

    /**
     * Returns nine CollageHeaderItem objects, one for each ToolAction constant, in the order they
     * are added here: BREAK first and CIRCULAR last.
     */
    public static ArrayList<CollageHeaderItem> createActions() {
        ArrayList<CollageHeaderItem> items = new ArrayList<>();
        // Entries are listed by hand, so a new ToolAction constant does not appear here until a
        // line is added for it.
        items.add(new CollageHeaderItem(ToolAction.BREAK));
        items.add(new CollageHeaderItem(ToolAction.EDIT));
        items.add(new CollageHeaderItem(ToolAction.REPLACE));
        items.add(new CollageHeaderItem(ToolAction.ZOOM_IN));
        items.add(new CollageHeaderItem(ToolAction.ZOOM_OUT));
        items.add(new CollageHeaderItem(ToolAction.FLIP));
        items.add(new CollageHeaderItem(ToolAction.MIRROR));
        items.add(new CollageHeaderItem(ToolAction.ROTATE));
        items.add(new CollageHeaderItem(ToolAction.CIRCULAR));
        return items;
    }
    public static ArrayList<MagazineItem> createMagazines() {
        ArrayList<MagazineItem> items = new ArrayList<>();
         // Group 1: thirteen entries, folders magzine1_01 to magzine1_13, titles magzine_1 to
         // magzine_13.
         items.add(new MagazineItem("magzine_1","magzines/magzine1_01/magzine_icon.jpg","magzines/magzine1_01/magzine.json",1));
         items.add(new MagazineItem("magzine_2","magzines/magzine1_02/magzine_icon.jpg","magzines/magzine1_02/magzine.json",1));
         items.add(new MagazineItem("magzine_3","magzines/magzine1_03/magzine_icon.jpg","magzines/magzine1_03/magzine.json",1));
         items.add(new MagazineItem("magzine_4","magzines/magzine1_04/magzine_icon.jpg","magzines/magzine1_04/magzine.json",1));
         items.add(new MagazineItem("magzine_5","magzines/magzine1_05/magzine_icon.jpg","magzines/magzine1_05/magzine.json",1));
         items.add(new MagazineItem("magzine_6","magzines/magzine1_06/magzine_icon.jpg","magzines/magzine1_06/magzine.json",1));
         items.add(new MagazineItem("magzine_7","magzines/magzine1_07/magzine_icon.jpg","magzines/magzine1_07/magzine.json",1));
         items.add(new MagazineItem("magzine_8","magzines/magzine1_08/magzine_icon.jpg","magzines/magzine1_08/magzine.json",1));
         items.add(new MagazineItem("magzine_9","magzines/magzine1_09/magzine_icon.jpg","magzines/magzine1_09/magzine.json",1));
         items.add(new MagazineItem("magzine_10","magzines/magzine1_10/magzine_icon.jpg","magzines/magzine1_10/magzine.json",1));
         items.add(new MagazineItem("magzine_11","magzines/magzine1_11/magzine_icon.jpg","magzines/magzine1_11/magzine.json",1));
         items.add(new MagazineItem("magzine_12","magzines/magzine1_12/magzine_icon.jpg","magzines/magzine1_12/magzine.json",1));
         items.add(new MagazineItem("magzine_13","magzines/magzine1_13/magzine_icon.jpg","magzines/magzine1_13/magzine.json",1));

         // Group 2: six entries, from folder magzine2_01 and then magzine2_03 to magzine2_07.
         // Titles run magzine_14, then magzine_16 to magzine_20, so a title's number is not its
         // position in the list.
         items.add(new MagazineItem("magzine_14","magzines/magzine2_01/magzine_icon.jpg","magzines/magzine2_01/magzine.json",2));
         items.add(new MagazineItem("magzine_16","magzines/magzine2_03/magzine_icon.jpg","magzines/magzine2_03/magzine.json",2));
         items.add(new MagazineItem("magzine_17","magzines/magzine2_04/magzine_icon.jpg","magzines/magzine2_04/magzine.json",2));
         items.add(new MagazineItem("magzine_18","magzines/magzine2_05/magzine_icon.jpg","magzines/magzine2_05/magzine.json",2));
         items.add(new MagazineItem("magzine_19","magzines/magzine2_06/magzine_icon.jpg","magzines/magzine2_06/magzine.json",2));
         items.add(new MagazineItem("magzine_20","magzines/magzine2_07/magzine_icon.jpg","magzines/magzine2_07/magzine.json",2));

         // Group 3: eight entries, folders magzine3_01 to magzine3_08, titles magzine_21 to
         // magzine_28.
         items.add(new MagazineItem("magzine_21","magzines/magzine3_01/magzine_icon.jpg","magzines/magzine3_01/magzine.json",3));
         items.add(new MagazineItem("magzine_22","magzines/magzine3_02/magzine_icon.jpg","magzines/magzine3_02/magzine.json",3));
         items.add(new MagazineItem("magzine_23","magzines/magzine3_03/magzine_icon.jpg","magzines/magzine3_03/magzine.json",3));
         items.add(new MagazineItem("magzine_24","magzines/magzine3_04/magzine_icon.jpg","magzines/magzine3_04/magzine.json",3));
         items.add(new MagazineItem("magzine_25","magzines/magzine3_05/magzine_icon.jpg","magzines/magzine3_05/magzine.json",3));
         items.add(new MagazineItem("magzine_26","magzines/magzine3_06/magzine_icon.jpg","magzines/magzine3_06/magzine.json",3));
         items.add(new MagazineItem("magzine_27","magzines/magzine3_07/magzine_icon.jpg","magzines/magzine3_07/magzine.json",3));
         items.add(new MagazineItem("magzine_28","magzines/magzine3_08/magzine_icon.jpg","magzines/magzine3_08/magzine.json",3));

         // Group 4: seven entries, folders magzine4_01 to magzine4_07, titles magzine_29 to
         // magzine_35.
         items.add(new MagazineItem("magzine_29","magzines/magzine4_01/magzine_icon.jpg","magzines/magzine4_01/magzine.json",4));
         items.add(new MagazineItem("magzine_30","magzines/magzine4_02/magzine_icon.jpg","magzines/magzine4_02/magzine.json",4));
         items.add(new MagazineItem("magzine_31","magzines/magzine4_03/magzine_icon.jpg","magzines/magzine4_03/magzine.json",4));
         items.add(new MagazineItem("magzine_32","magzines/magzine4_04/magzine_icon.jpg","magzines/magzine4_04/magzine.json",4));
         items.add(new MagazineItem("magzine_33","magzines/magzine4_05/magzine_icon.jpg","magzines/magzine4_05/magzine.json",4));
         items.add(new MagazineItem("magzine_34","magzines/magzine4_06/magzine_icon.jpg","magzines/magzine4_06/magzine.json",4));
         items.add(new MagazineItem("magzine_35","magzines/magzine4_07/magzine_icon.jpg","magzines/magzine4_07/magzine.json",4));

         // Group 5: seven entries, from magzine5_01 and then magzine5_03 to magzine5_08, titled
         // magzine_37 to magzine_43.
         items.add(new MagazineItem("magzine_37","magzines/magzine5_01/magzine_icon.jpg","magzines/magzine5_01/magzine.json",5));
         items.add(new MagazineItem("magzine_38","magzines/magzine5_03/magzine_icon.jpg","magzines/magzine5_03/magzine.json",5));
         items.add(new MagazineItem("magzine_39","magzines/magzine5_04/magzine_icon.jpg","magzines/magzine5_04/magzine.json",5));
         items.add(new MagazineItem("magzine_40","magzines/magzine5_05/magzine_icon.jpg","magzines/magzine5_05/magzine.json",5));
         items.add(new MagazineItem("magzine_41","magzines/magzine5_06/magzine_icon.jpg","magzines/magzine5_06/magzine.json",5));
         items.add(new MagazineItem("magzine_42","magzines/magzine5_07/magzine_icon.jpg","magzines/magzine5_07/magzine.json",5));
         items.add(new MagazineItem("magzine_43","magzines/magzine5_08/magzine_icon.jpg","magzines/magzine5_08/magzine.json",5));

         // Group 6: three entries, folders magzine6_01 to magzine6_03, titled magzine_44 to
         // magzine_46.
         items.add(new MagazineItem("magzine_44","magzines/magzine6_01/magzine_icon.jpg","magzines/magzine6_01/magzine.json",6));
         items.add(new MagazineItem("magzine_45","magzines/magzine6_02/magzine_icon.jpg","magzines/magzine6_02/magzine.json",6));
         items.add(new MagazineItem("magzine_46","magzines/magzine6_03/magzine_icon.jpg","magzines/magzine6_03/magzine.json",6));

        // Entries come back in the order they were added, groups 1 to 6 in sequence, with no
        // sorting.
        return items;
    }
}
