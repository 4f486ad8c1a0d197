/*
 * Collects attachable files from external storage into one list of ApproveAttachFileBean, which
 * getFiles returns. Building an instance with any FileType but Doc queries MediaStore for JPEG and
 * PNG images at once; with Doc the list stays null until a scan runs. getScanFiles and
 * getScanMoves scan the directories named in the paths string array for documents or videos by
 * name suffix, clearing and refilling the same list. The video scan also writes a PNG thumbnail
 * per match into a videoCache folder through saveBitmap. The last bean argument is 1 for images, 2
 * for documents and 3 for videos.
 */
package com.sysazo.schedule.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ApproveAttachFileBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FileExploreUtil {

    /**
     * 查询图片文件的mime-type
     */
    private HashSet<String> imageMimeTypesSet = new HashSet<String>() {
        {
            add("image/jpeg");
            add("image/png");
        }
    };

    /**
     * 查询文档文件的mime-type
     */
    private HashSet<String> docMimeType = new HashSet<String>() {
        {
            add("image/jpeg");
            add("image/png");
            add("image/gif");
            add("audio/amr");
            add("text/html");
            add("video/mp4");
            add("audio/mp4");
            add("audio/mpeg");
            add("audio/x-wav");
            add("application/apk-ota");
        }
    };
    private String[] projections = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
    /**
     * The loop tests the size before adding, so a list can reach 201 entries: at 200 the check
     * still passes and one more row is added.
     */
    private int maxCount = 200;
    /**
     * sdcard地址
     */
    public Uri docUri = null;
    /**
     * Set to the content URI last queried by initImage or initDocument; both stay null for a
     * Doc-type instance.
     */
    public Uri imgUri = null;
    private Context context = null;
    private String imageSelection = null;
    private String docSelection = null;
    private String columnNmae = "external";
    private ArrayList<ApproveAttachFileBean> files = null;
    private Object size;

    /**
     * Any fileType other than Doc, null included, runs the image query in the constructor on the
     * calling thread.
     */
    public FileExploreUtil(Context context, FileType fileType) {
        this.context = context;
        if (fileType != FileType.Doc) {
            initImage();
        }
    }

    /**
     * 初始化图片列表
     */
    private void initImage() {
        Cursor cursor = null;
        try {
            files = new ArrayList<>();
            imgUri = MediaStore.Images.Media.getContentUri(columnNmae /* MediaStore.VOLUME_EXTERNAL */);
            imageSelection = imageSelection();
            // Rows come newest-first by _ID. Any failure, including a null cursor, is logged
            // and leaves whatever rows were already added.
            cursor = context.getContentResolver().query(imgUri, null, imageSelection, null, MediaStore.Files.FileColumns._ID + " desc ");
            int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int nameColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            int pathColumn2 = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int filename = cursor.getColumnIndex("_display_name");
            cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            while (cursor.moveToNext() && files.size() <= maxCount) {
                int id = cursor.getInt(pathColumn);
                String name = cursor.getString(nameColumn);
                // The stored name is the _display_name column.
                name = cursor.getString(filename);
                String path = cursor.getString(pathColumn2);
                long size = cursor.getLong(sizeColumn);
                // Zero-size rows are skipped and do not count toward the limit.
                if (size == 0) {
                    continue;
                }
                files.add(new ApproveAttachFileBean(id, name, size, path, false, false, 1));
            }
        } catch (Exception e) {
            Loger.e("e-Exception", e.getMessage() + "");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 初始化全部文档文件列表
     */
    @Deprecated
    private void initDocument() {
        // Takes the name from the path after its last slash, or the whole path if it has none. It
        // skips names containing log or config in any case, so catalog.pdf is skipped, and
        // zero-size rows. It then keeps a row by name suffix or by the application/vnd.ms-works
        // type.
        try {
            files = new ArrayList<>();
            docUri = MediaStore.Files.getContentUri(columnNmae /* MediaStore.VOLUME_EXTERNAL */);
            docSelection = docSelection();
            Cursor cursor = context.getContentResolver().query(docUri, null, docSelection, null, MediaStore.Files.FileColumns._ID + " desc ");
            int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int nameColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            int pathColumn2 = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            String name = "";
            int filename = cursor.getColumnIndex("_display_name");
            int data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            while (cursor.moveToNext() && files.size() <= maxCount) {
                int id = cursor.getInt(pathColumn);
                // 匹配名字
                String path = cursor.getString(pathColumn2);
                name = path.substring(path.lastIndexOf("/") + 1);
                long size = cursor.getLong(sizeColumn);
                String mineType = cursor.getString(cursor.getColumnIndex("mime_type"));
                // 此处的mime_type属性有bug，导致扫描出来的文件没有mime_type属性
                Loger.e("mineType", name + " : " + mineType);
                if (name.toLowerCase().contains("log") || name.toLowerCase().contains("config")) {
                    continue;
                }
                if (size == 0) {
                    continue;
                }
                String title = name.toLowerCase();

                // A row with no MIME type is kept only when its name ends in xls or xlsx.
                if (mineType == null) {
                    // 有size但是没有mimeType为xls个格式文档
                    if (title.endsWith("xls") || title.endsWith("xlsx")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path, false, false));
                    }
                    continue;
                }

                // Suffixes are matched without a dot, so a name such as reporttxt also counts as
                // text.
                if (title.endsWith("txt")) {
                    files.add(new ApproveAttachFileBean(id, name, size, path, false, false));
                } else if (title.endsWith("doc") || title.endsWith("docx")) {
                    files.add(new ApproveAttachFileBean(id, name, size, path, false, false));
                } else if (title.endsWith("pdf")) {
                    files.add(new ApproveAttachFileBean(id, name, size, path, false, false));
                } else if (title.endsWith("zip") || title.endsWith("rar")) {
                    files.add(new ApproveAttachFileBean(id, name, size, path, false, false));
                } else if (title.endsWith("ppt") || title.endsWith("pptx")) {
                    files.add(new ApproveAttachFileBean(id, name, size, path, false, false));
                } else if (mineType.equals("application/vnd.ms-works")) {
                    // wps格式，但可以作为一般的文档处理
                    files.add(new ApproveAttachFileBean(id, name, size, path, false, false));
                } else if (title.endsWith("xls") || title.endsWith("xlsx")) {
                    files.add(new ApproveAttachFileBean(id, name, size, path, false, false));
                }

            }
            cursor.close();
        } catch (Exception e) {
            Loger.e("e-Exception", e.getMessage() + "");
        }
    }

    /**
     * 文档选择语句
     *
     * @return
     */
    private String docSelection() {
        Iterator<String> iter = docMimeType.iterator();
        StringBuilder selection = new StringBuilder();

        while (iter.hasNext()) {
            String str = iter.next();
            selection.append("(mime_type!='" + str + "') AND ");
        }

        // Cuts after the last ')' to drop the trailing " AND ": types a and b yield
        // (mime_type!='a') AND (mime_type!='b'), in whatever order the HashSet iterates.
        return selection.substring(0, selection.lastIndexOf(")") + 1);

    }

    /**
     * 图片选择语句
     *
     * @return
     */
    private String imageSelection() {
        Iterator<String> iter = imageMimeTypesSet.iterator();
        StringBuilder selection = new StringBuilder();

        while (iter.hasNext()) {
            String str = iter.next();
            selection.append("(mime_type=='" + str + "') OR ");
        }

        // The same trimming drops the trailing " OR ", giving (mime_type=='image/jpeg') OR
        // (mime_type=='image/png') in the set's iteration order.
        return selection.substring(0, selection.lastIndexOf(")") + 1);
    }

    /**
     * 获取文件列表
     *
     * @return
     */
    public List<ApproveAttachFileBean> getFiles() {
        // Returns the live list. It is null for a Doc-type instance until a scan runs, and any
        // later scan clears it.
        return files;
    }

    /**
     * 扫描配置目录下的文档附件列表
     *
     * @return
     */
    public List<ApproveAttachFileBean> getScanFiles() {
        // Reuses the one list, so a list returned earlier is emptied and refilled by this call.
        if (files == null) {
            files = new ArrayList<>();
        } else {
            files.clear();
        }
        String paths[] = context.getResources().getStringArray(R.array.paths);
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                // Each resource entry is appended directly to the storage root path, so it needs
                // its own leading slash: /Documents becomes the root followed by /Documents.
                paths[i] = Environment.getExternalStorageDirectory().getAbsolutePath() + paths[i];
            }
        }
        for (String path : paths) {
            File file = new File(path);
            // A configured directory that does not exist is skipped.
            if (!file.exists()) {
                continue;
            }
            // Only the direct children of each directory are read; subdirectories are not
            // descended into.
            if (file.listFiles() != null && file.listFiles().length > 0) {
                File[] childFile = file.listFiles();
                int id = 0;
                for (File item : childFile) {
                    // Ids are 1-based positions in the list: a file added after two others gets 3,
                    // and skipped files use no id. Ids restart at 1 on every scan.
                    id = files.size() + 1;
                    String path2 = item.getAbsolutePath();
                    String name = item.getName();
                    long size = item.length();
                    Loger.e("mineType", name + " : " + path2);
                    // Uses the same log and config name filter and zero-size skip as the document
                    // query; kept names must end in one of the listed suffixes.
                    if (name.toLowerCase().contains("log") || name.toLowerCase().contains("config")) {
                        continue;
                    }
                    if (size == 0) {
                        continue;
                    }
                    String title = name.toLowerCase();

                    if (title.endsWith("txt")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path2, false, false, 2));
                    } else if (title.endsWith("doc") || title.endsWith("docx")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path2, false, false, 2));
                    } else if (title.endsWith("pdf")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path2, false, false, 2));
                    } else if (title.endsWith("zip") || title.endsWith("rar")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path2, false, false, 2));
                    } else if (title.endsWith("ppt") || title.endsWith("pptx")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path2, false, false, 2));
                    } else if (title.endsWith("xls") || title.endsWith("xlsx")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path2, false, false, 2));
                    }
                }
            }
        }

        return files;
    }

    public enum FileType {
        Doc, Image
    }

    /**
     * Scans the same directories as getScanFiles but keeps video files and caches a thumbnail for
     * each.
     */
    public ArrayList<ApproveAttachFileBean> getScanMoves() {
        if (files == null) {
            files = new ArrayList<>();
        } else {
            files.clear();
        }
        String paths[] = context.getResources().getStringArray(R.array.paths);
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                paths[i] = Environment.getExternalStorageDirectory().getAbsolutePath() + paths[i];
            }
        }
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            if (file.listFiles() != null && file.listFiles().length > 0) {
                // Thumbnails go to videoCache under the storage root; mkdir creates only that one
                // folder.
                String path2 = Environment.getExternalStorageDirectory() + "/videoCache/";
                File db = new File(path2);
                if (!db.exists()) {
                    db.mkdir();
                }
                File[] childFile = file.listFiles();
                int id = 0;
                for (File item : childFile) {
                    String name2 = "";
                    id = files.size() + 1;
                    String path3 = item.getAbsolutePath();
                    String name = item.getName();
                    if (name == null) {
                        name = name2;
                    }
                    long size = item.length();
                    Loger.e("mineType", name + " : " + path3);
                    if (size == 0) {
                        continue;
                    }
                    String title = name.toLowerCase();
                    // .avi .rmvb .asf .rm .wmv .mp4
                    boolean isdown = false;
                    // Video suffixes here include the dot, unlike those in the document scan.
                    if (title.endsWith(".avi")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path3, false, false, 3));
                        isdown = true;
                    } else if (title.endsWith(".rm") || title.endsWith(".rmvb")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path3, false, false, 3));
                        isdown = true;
                    } else if (title.endsWith(".asf")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path3, false, false, 3));
                        isdown = true;
                    } else if (title.endsWith(".wmv") || title.endsWith(".mp4")) {
                        files.add(new ApproveAttachFileBean(id, name, size, path3, false, false, 3));
                        isdown = true;
                    }
                    if (isdown) {
                        // 生成视频缩略图并缓存
                        String imge = path2 + name.replace(".", "");

                        // A frame is decoded for each matched video on the calling thread. A null
                        // result is passed to saveBitmap, which then writes nothing.
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path3, MediaStore.Images.Thumbnails.MINI_KIND);
                        saveBitmap(thumb, imge);
                        if (thumb != null) {
                            thumb.recycle();
                            Loger.e("file", "end " + thumb.getByteCount() + " ");
                        }
                        Loger.e("file---bit", path3 + " ");
                    }
                }
            }
        }
        return files;
    }

    /**
     * Writes the bitmap as PNG to fileName, replacing any existing file. A null bitmap or a path
     * that cannot be opened returns without writing. Flush or close failures are only printed.
     */
    public void saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        File file = new File(fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        }

        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
