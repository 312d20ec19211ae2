package com.nortaro.s3.primary.reports.plate;

/**
 * PlateMapper provides a mapping between well names/numbers and their (row/col) location in a 96 or 384 plate.
 * 
 */
public class PlateMapper {

    /**
     * A plate name is stored per mapper so that each plate in a multi-plate run gets its own
     * mapper.
     */
    private String plateName = ""; //$NON-NLS-1$
    private boolean is384 = false;
    private final int MAX_COLS = 12;
    private final int MAX_ROWS = 8;
    private final int MAX_384_COLS = MAX_COLS*2;
    private final int MAX_384_ROWS = MAX_ROWS*2;

    /**
     * Builds plate layout from the data passed in
     * 
     * @param wellData all the wells in a plate (96 or 384)
     */
    public void calcPlateLayout(WellData[] wellData) {
        // One well outside the 8 x 12 range marks the whole plate as 384. is384 is only ever set
        // to true, so a mapper serves a single plate.
        for (int i = 0; i < wellData.length; i++) {
            WellData well = wellData[i];
            if (calcIs384(well)) {
                is384 = true;
                break;
            }
        }
    }

    /**
     * Expects a row letter followed by a decimal column number, such as "H12". Otherwise parseInt
     * throws NumberFormatException. "A13" (column over 12) and "I1" (row past 'H') both count as
     * 384 wells.
     */
    private boolean calcIs384(WellData well) {
        String wellId = well.wellID;
        char row = wellId.charAt(0);
        String colS = wellId.substring(1);
        int col = Integer.parseInt(colS);
        int wrow = row - 'A';
        if ((col > MAX_COLS) || (wrow >= MAX_ROWS)) {
            return true;
        }
        return false;
    }

    /**
     * Calculates the plate quadrant for the row and col in the plate location (pl).
     * 
     * @param pl the location on the 384 plate
     * @return the quadrant index, 0 to 3
     */
    public int calc384Quadrant(PlateMapper.Loc pl) {
        // Quadrant comes from the parity of the zero-based 384 row and column. For example "B3" is
        // row 1, col 2, which gives quadrant 1.
        int q = 0;
        if (pl.col % 2 == 0) {
            if (pl.row % 2 == 0) {
                q = 0;		// Q1 - 0,0
            } else {
                q = 1;		// Q2 - 1,0
            }
        } else {		// pl.col % 2 == 1
            if (pl.row % 2 == 0) {
                q = 2;	// Q3 - 0,1
            } else {
                q = 3;	// Q4 - 1,1
            }
        }
        return q;
    }

    /**
     * Gets the row and col location for the plate (96/384) for the well passed in.
     * 
     * @param well the well to locate
     */
    public PlateMapper.Loc getPlateLocation(WellData well) {
        Loc pl = new Loc();

        String wellId = well.wellID;
        char row = wellId.charAt(0);
        String colS = wellId.substring(1);
        int col = Integer.parseInt(colS);
        col -= 1; // convert to zero based
        if (!is384) {
            pl.row = (row - 'A') % MAX_ROWS;
            pl.col = col;
        } else {
            pl.row = (row - 'A') % MAX_384_ROWS;
            pl.col = col;
            // The quadrant must be taken from the 384 position before row and col are overwritten
            // with 96 grid coordinates.
            pl.quadrant = calc384Quadrant(pl);
            // Q2 and Q4 wells lie on odd rows, Q3 and Q4 wells on odd columns;
            // map each quadrant back onto a 96 well grid
            switch (pl.quadrant) {
                case 0:		// Q1
                    pl.row = (row - 'A')/2;
                    pl.col = col/2;
                    break;
                case 1:		// Q2
                    pl.row = (row - 'B')/2;
                    pl.col = col/2;
                    break;
                case 2:		// Q3
                    pl.row = (row - 'A')/2;
                    pl.col = (col-1)/2;
                    break;
                case 3:		// Q4
                    // Example "D6": the 384 position is row 3, col 5, so quadrant 3. It maps to
                    // row (D-B)/2 = 1 and col (5-1)/2 = 2.
                    pl.row = (row - 'B')/2;
                    pl.col = (col-1)/2;
                    break;
            }
        }

        return pl;
    }


    private int bound(int x, int min, int max) {
        if (x < min) {
            return min;
        }
        return (x > max ? max : x);
    }

    public static class Loc {
        // zero based location index, row and column for the well location
        public int row, col;
        // stays 0 if not quadrant mapping
        public int quadrant;
    }

    /**
     * Sets the name of plate - in case of multiple plates passed in
     */
    public void setPlateName(String pn) {
        plateName = pn;
    }

    /**
     * Returns true if 384 plate
     */
    public boolean is384Plate() {
        return is384;
    }
}
