/*
 * Stand-in for the Bmob SDK's base class of stored records: BmobQuery fills a subclass's fields
 * by name from the stored record.
 */
package cn.bmob.v3;

/**
 * Has no objectId or timestamp fields, unlike the SDK's BmobObject.
 */
public class BmobObject {
}
