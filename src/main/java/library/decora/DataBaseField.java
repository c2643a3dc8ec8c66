/*
 * Column name strings for database fields. The text used is each constant's value, not its Java
 * name; for example, PARENTCATEGORYID holds ParentCategoryID.
 */
package library.decora;

/**
 * Fields Constants for db
 */
public class DataBaseField {

	public static final String ID = "ID";
	public static final String NAME = "Name";
	public static final String VALUE = "Value";
	public static final String PARENTCATEGORYID = "ParentCategoryID";
	public static final String BRANDID = "BrandID";
	public static final String MEDIAID = "MediaID";
	public static final String ISDELETED = "IsDeleted";
	public static final String INSERTEDTIME = "InsertedTime";
	public static final String MODIFIEDTIME = "ModifiedTime";
	public static final String DELETEDTIME = "DeletedTime";
}
