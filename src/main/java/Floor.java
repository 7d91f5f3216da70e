/*
 * Holds a grid of cell codes that forms the scrolling field, draws it, and refills edge cells as
 * the view moves. Game calls init at each stage start, setPaintPos to scroll, and paint to draw.
 * getFloorChar and setFloorChar map screen coordinates to cells. New edge cells are chosen with
 * odds that change with the step counter kyori. Fruit and hazard cells are drawn by moving Game's
 * shared fruits and enemy sprites to each cell in turn.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;

/**
 * フィールドの管理
 */
public class Floor {

    /**
     * Grid size in cells, set from Game.width and Game.height by the constructor, with spare
     * columns and rows for partly scrolled edge cells. A 256x256 area gives 10 by 11. These are
     * static, so the last Floor built sets them for all.
     */
    private static int TABLE_SIZE_X;
    private static int TABLE_SIZE_Y;
    public static final int SIZE_MAS = 32;
    protected byte table[][];
    private int paintPos_x;
    private int paintPos_y;
    private int paintPosFloor_x;
    private int paintPosFloor_y;
    /**
     * Added to screen coordinates before converting them to cells: one eighth of the width and
     * half the height.
     */
    private static int paintOffset_x;
    private static int paintOffset_y;
    /**
     * Counts setPaintPos calls, wrapping at MAX_KYORI, and scales the odds in setFloorChar.
     */
    private int kyori;
    private static final double MAX_KYORI = 1024;
    protected static Color colKabe = new Color(120, 70, 70);
    public static final byte MAS_SPACE = 0;
    public static final byte MAS_KABE = 1;
    public static final byte MAS_FRUITS = 2;
    public static final byte MAS_MISS = 3;
    protected Game main;

    public Floor(Applet applet) {
        main = (Game)applet;
        TABLE_SIZE_X = Game.width / SIZE_MAS + 2;
        TABLE_SIZE_Y = Game.height / SIZE_MAS + 3;
        paintOffset_x = Game.width >> 3;
        paintOffset_y = Game.height >> 1;
    }

    public void init() {
        table = new byte[TABLE_SIZE_Y][];
        for(int i = 0; i < TABLE_SIZE_Y; i++)
            table[i] = new byte[TABLE_SIZE_X];

        kyori = 0;
    }

    //フィールドのペイント
    public void paint(Graphics g) {
        // Row 0 is drawn one cell above the top edge, which is why getWorldY adds 1.
        int y = -paintPos_y - SIZE_MAS;
        for(int i = 0; i < TABLE_SIZE_Y; i++) {
            int x = -paintPos_x;
            for(int j = 0; j < TABLE_SIZE_X; j++) {
                paintChar(g, table[i][j], x, y);
                x += SIZE_MAS;
            }

            y += SIZE_MAS;
        }

    }

    //フィールドを構成する文字のペイント
    private void paintChar(Graphics g, int mas, int x, int y) {
        switch(mas) {
        case MAS_KABE:
            g.setColor(colKabe);
            g.fillRect(x, y + 4, SIZE_MAS, SIZE_MAS - 4);
            break;

        case MAS_FRUITS:
            // One sprite serves every fruit cell, so it is moved to this cell's centre just before
            // each draw.
            main.fruits.paintx = x + SIZE_MAS / 2;
            main.fruits.painty = y + SIZE_MAS / 2;
            main.fruits.paint(g);
            break;

        case MAS_MISS:
            main.enemy.paintx = x + SIZE_MAS / 2;
            main.enemy.painty = y + SIZE_MAS / 2;
            main.enemy.paint(g);
            break;

        case MAS_SPACE:
            break;

        default:
            break;
        }
    }

    //フィールドのスクロール
    public void setPaintPos(int x, int y) {
        paintPosFloor_x = x / SIZE_MAS;
        paintPosFloor_y = y / SIZE_MAS;
        paintPos_x = x;
        paintPos_y = y % SIZE_MAS;
        // The columns shift one cell left, and the freed right column is filled, only when x is
        // exactly 0.
        if(x == 0) {
            for(int i = 0; i < TABLE_SIZE_Y; i++) {
                for(int k = 0; k < TABLE_SIZE_X - 1; k++)
                    table[i][k] = table[i][k + 1];

                setFloorChar(TABLE_SIZE_X - 1, i);
            }

        }
        // A vertical offset of a full cell or more scrolls rows up and fills the bottom row. An
        // offset of minus a cell or more scrolls down and fills the top row.
        if(y >= SIZE_MAS) {
            for(int i = 0; i < TABLE_SIZE_X; i++) {
                for(int k = 0; k < TABLE_SIZE_Y - 1; k++)
                    table[k][i] = table[k + 1][i];

                setFloorChar(i, TABLE_SIZE_Y - 1);
            }

        } else
        if(y <= -SIZE_MAS) {
            for(int i = 0; i < TABLE_SIZE_X; i++) {
                for(int k = TABLE_SIZE_Y - 1; k > 0; k--)
                    table[k][i] = table[k - 1][i];

                setFloorChar(i, 0);
            }

        }
        // The pre-increment happens before the wrap, so 1023 steps to 0.
        kyori = ++kyori % (int)MAX_KYORI;
    }

    //フィールドを構成する文字のセット
    private void setFloorChar(int x, int y) {
        // ke grows from 0 toward 1 with kyori. While ke is below 0.5, the first test leaves a cell
        // empty with probability 1 - 2ke. At kyori 256 (ke 0.25) about half of new cells are
        // empty, and only the rest go on to the hazard, wall and fruit draws.
        double ke = kyori / MAX_KYORI;
        if(Math.random() > ke * 2)
            table[y][x] = MAS_SPACE;
        else
        if(Math.random() < 0.05)
            table[y][x] = MAS_MISS;
        else
        if(Math.random() < ke)
            table[y][x] = MAS_KABE;
        else
        if(Math.random() > ke)
            table[y][x] = MAS_FRUITS;
        else
            table[y][x] = MAS_SPACE;
    }

    //フィールドを構成する文字の取得
    public byte getFloorChar(int x, int y) {
        x = getWorldX(x);
        y = getWorldY(y);
        if(hanicheck(x, y))
            return table[y][x];
        else
            return MAS_SPACE;
    }

    //フィールドを構成する文字のセット
    public void setFloorChar(int x, int y, byte a) {
        x = getWorldX(x);
        y = getWorldY(y);
        if(hanicheck(x, y))
            table[y][x] = a;
    }

    private int getWorldX(int x) {
        // Integer division truncates toward zero. With a 256-wide area, x = 40 maps to (40 + 32) /
        // 32 = column 2.
        return (x + paintOffset_x) / SIZE_MAS;
    }

    private int getWorldY(int y) {
        return (y + paintOffset_y) / SIZE_MAS + 1;
    }

    /**
     * Reads outside the grid return MAS_SPACE, and writes outside it are ignored.
     */
    private boolean hanicheck(int x, int y) {
        return x >= 0 && x < TABLE_SIZE_X && y >= 0 && y < TABLE_SIZE_Y;
    }
}
