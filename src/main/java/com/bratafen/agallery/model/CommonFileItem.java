/*
 * Describes one file, folder or transfer entry and classifies files into a CommonFileType. Each
 * instance gets a fresh random identifier on construction. The two static helpers map either a
 * numeric code or the text of a path to an enum constant, without touching any instance state.
 */
package com.bratafen.agallery.model;

import java.io.Serializable;
import java.util.UUID;

public class CommonFileItem implements Serializable {
    public int fileId;
    public String identifier;
    public int size;
    public String title;
    public String filePath;
    public String thumbnailPath;
    public long addDate;
    public long date;
    public CommonFileType commonFileType;
    public boolean isDir = false;
    public String from;
    public String to;

    public static enum CommonFileType{
        ImageFile,
        AudioFile,
        VedioFile,
        WordFile,
        ExcelFile,
        PptFile,
        PdfFile,
        TextFile,
        HTMLFile,
        OtherFile,
    }


    /**
     * A random UUID makes each instance's identifier distinct, even between items with the same
     * path.
     */
    public CommonFileItem() {
        identifier = UUID.randomUUID().toString();
    }

    /**
     * Selection flag, false on every new item.
     */
    public boolean isSelected = false;

    /**
     * Codes 0 to 7 map in order to the first eight constants. Any other code, including negatives
     * or 8, gives OtherFile, so HTMLFile never comes from here.
     */
    public static CommonFileType getFileTypeByNum(int filetype) {
        CommonFileType fileType = CommonFileType.ImageFile;
        switch (filetype) {
            case 0:
                fileType = CommonFileType.ImageFile;
                break;
            case 1:
                fileType = CommonFileType.AudioFile;
                break;
            case 2:
                fileType = CommonFileType.VedioFile;
                break;
            case 3:
                fileType = CommonFileType.WordFile;
                break;
            case 4:
                fileType = CommonFileType.ExcelFile;
                break;
            case 5:
                fileType = CommonFileType.PptFile;
                break;
            case 6:
                fileType = CommonFileType.PdfFile;
                break;
            case 7:
                fileType = CommonFileType.TextFile;
                break;
            default:
                fileType = CommonFileType.OtherFile;
                break;
        }
        return fileType;
    }

    /**
     * Searches anywhere in the path with case-sensitive contains, and the first matching branch
     * wins: "a.doc.pdf" is WordFile, "X.PDF" is OtherFile and "page.htm" is HTMLFile. ImageFile,
     * AudioFile and VedioFile are never returned, and a null path throws NullPointerException.
     */
    public static CommonFileType getCommonFileType(String filePath){
        CommonFileType fileType=CommonFileType.OtherFile;

        if (filePath.contains(".doc")||filePath.contains(".docx")) {
            fileType = CommonFileType.WordFile;
        }   //是否为word文件
        else if (filePath.contains(".xls")||filePath.contains(".xlsx")) { //是否为excel文件
            fileType = CommonFileType.ExcelFile;
        } else if (filePath.contains(".html")||filePath.contains(".htm")) { //是否为HTML文件
            fileType=CommonFileType.HTMLFile;
        } else if (filePath.contains(".ppt")||filePath.contains(".pptx") ||filePath.contains(".pps")) { //是否为PPT文件
            fileType=CommonFileType.PptFile;
        }
        else if (filePath.contains(".pdf")||filePath.contains(".xps")||filePath.contains(".cbz")) { //是否为PDF文件
            fileType=CommonFileType.PdfFile;
        }
        else if (filePath.contains(".txt")) {  //是否为TXT文件
            fileType=CommonFileType.TextFile;
        }
        return fileType;
    }
}
