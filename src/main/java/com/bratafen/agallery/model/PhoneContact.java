/*
 * Models a phone contact with its ids, an optional photo bitmap, text fields, and lists of
 * numbers, emails and postal addresses typed by Android ContactsContract constants. Each nested
 * entry stores the integer type and fills its readable label only when setTypeName is called.
 * Callers must therefore set type first and call setTypeName afterwards, or typeName stays null.
 */
package com.bratafen.agallery.model;

import android.graphics.Bitmap;
import android.provider.ContactsContract;

import java.util.List;

public class PhoneContact {
	
	public long contactId;
	public long rawContactId;
	public long photoId;
	/**
	 * Photo as a Bitmap, left null unless assigned; photoId is kept alongside it.
	 */
	public Bitmap photoBmp;
	/**
	 * Text fields start as empty strings rather than null, while the three lists start null until
	 * assigned.
	 */
	public String name="";
    public List<Number> numberList;
    public List<Email> emailList;
    public List<Address> addressList;
    public String company="";
	public String title="";
	public String department="";
	public String nickName="";
	public String note="";

	public PhoneContact() {
	}
	
	/**
	 * One phone number with its ContactsContract Phone type.
	 */
	public static class Number {
		public int type;
		public String number;
		public String typeName;
      /**
       * Maps type to a fixed label: TYPE_MOBILE gives "MOBILE" and TYPE_HOME gives "Home". Any
       * value not listed, such as a negative number, gives "UNKNOWN".
       */
      public void setTypeName(){
          switch (type) {
              case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT: typeName = "ASSISTANT"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK: typeName = "CALLBACK"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_CAR: typeName = "CAR"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN: typeName = "COMPANY_MAIN"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: typeName = "CUSTOM"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: typeName = "FAX_HOME"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: typeName = "FAX_WORK"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: typeName = "Home"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN: typeName = "ISDN"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN: typeName = "MAIN"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_MMS: typeName = "MMS"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: typeName = "MOBILE"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: typeName = "OTHER"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX: typeName = "OTHER_FAX"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: typeName = "PAGER"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO: typeName = "RADIO"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX: typeName = "TELEX"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD: typeName = "TTY_TDD"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: typeName = "WORK"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE: typeName = "WORK_MOBILE"; break ;
              case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER: typeName = "WORK_PAGER"; break ;
              default: typeName = "UNKNOWN"; break ;
          }
      }
    }
	
	/**
	 * One email address with its ContactsContract Email type.
	 */
	public static class Email {
		public int type;
		public String email;
		public String typeName;

        /**
         * Only five Email type constants have labels; every other value gives "UNKNOWN".
         */
        public void setTypeName(){
            switch (type) {
                case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM: typeName = "CUSTOM"; break ;
                case ContactsContract.CommonDataKinds.Email.TYPE_HOME: typeName = "Home"; break ;
                case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE: typeName = "MOBILE"; break ;
                case ContactsContract.CommonDataKinds.Email.TYPE_OTHER: typeName = "OTHER"; break ;
                case ContactsContract.CommonDataKinds.Email.TYPE_WORK: typeName = "WORK"; break ;
                default: typeName = "UNKNOWN"; break ;
            }
        }
    }
	
	/**
	 * One postal address with its StructuredPostal type.
	 */
	public static class Address {
		public int type;
		public String address;
		public String typeName;

		/**
		 * Covers the four StructuredPostal constants listed; any other type falls to the default
		 * label.
		 */
		public void setTypeName(){
			switch (type) {
				case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:typeName="CUSTOM";break ;
				case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:typeName="Home";break ;
				case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:typeName="OTHER";break ;
				case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:typeName="WORK";break ;
				default: typeName = "UNKOWN"; break ;
			}
		}

	}
	
}
