/*
 * Supplies shared constants to implementing classes: a small plain system font and a table of the
 * characters each number key cycles through when typing a name. The table is filled when the
 * interface's fields are initialized, through the initialized field.
 */
import javax.microedition.lcdui.Font;

public interface KeyMap {

    static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // the letters of each number key, '0' to '9', for typing a name
    char[][] letters = new char[10][];

    /**
     * This initializer calls initKeyTables, so letters is filled as part of the interface's own
     * field initialization.
     */
    boolean initialized = initKeyTables();

    static boolean initKeyTables() {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

        // Zero
       char zero[] = {'0'};

        // 1 . -
        char one[] = {'1', '.', '-'};

        // abc == 2
        char two[] = {'a', 'b', 'c', '2'};

        // def == 3
        char three[] = {'d', 'e', 'f', '3'};

        // ghi == 4
        char four[] = {'g', 'h', 'i', '4'};

        // jkl == 5
        char five[] = {'j', 'k', 'l', '5'};

        // mno == 6
        char six[] = {'m', 'n', 'o', '6'};

        // pqrs == 7
        char seven[] = {'p', 'q', 'r', 's', '7'};

        // tuv == 8
        char eight[] = {'t', 'u', 'v', '8'};

        // wxyz == 9
        char nine[] = {'w', 'x', 'y', 'z', '9'};
        // Row n holds the characters for key n, letters first and the digit last; for example
        // letters[7] is p, q, r, s, 7.
        System.arraycopy(new char[][] {zero, one, two, three, four, five, six, seven, eight, nine}, 0, letters, 0, 10);
        return true;
    }

}
