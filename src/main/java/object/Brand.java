/*
 * A brand's id with three status flags, all starting false.
 */
package object;

public class Brand {
    public String BrandId;
    public boolean IsRegistered = false;
    public boolean IsData = false;
    public boolean IsConfig = false;
}
