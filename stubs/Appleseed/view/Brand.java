// Stand-in for HOBOware's Brand: the product's names.
package Appleseed.view;

public class Brand {
    public static final String PRODUCT_NAME = "HOBOware";//$NON-NLS-1$
    public static final String PRODUCT_NAME_FOLDER = "HOBOware";//$NON-NLS-1$
}
