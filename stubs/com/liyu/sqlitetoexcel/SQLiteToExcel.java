// Stand-in for SQLiteToExcel (com.liyu.sqlitetoexcel): runs one query on an SQLite database and
// writes the result as an .xls sheet with Apache POI's HSSF, on the calling thread.
package com.liyu.sqlitetoexcel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.File;
import java.io.FileOutputStream;

public class SQLiteToExcel {

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    public static class Builder {
        private String dataBasePath;
        private String outputPath;
        private String outputFileName;
        private String sql;

        public Builder(Context context) {
        }

        public Builder setDataBase(String path) {
            dataBasePath = path;
            return this;
        }

        /**
         * The folder the file goes in; created if missing.
         */
        public Builder setOutputPath(String dir) {
            outputPath = dir;
            return this;
        }

        public Builder setOutputFileName(String fileName) {
            outputFileName = fileName;
            return this;
        }

        public Builder setSQL(String sql) {
            this.sql = sql;
            return this;
        }

        /**
         * Writes a header row of the result's column names, then one row per result row: integer
         * and float columns as numbers, everything else as text.
         */
        public void start(ExportListener listener) {
            // Runs to the end before returning, with each listener call on the caller's thread;
            // the library exports on a worker thread and posts its callbacks to the main thread.
            listener.onStart();
            File file = new File(outputPath, outputFileName);
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dataBasePath, null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = db.rawQuery(sql, null);
                 HSSFWorkbook workbook = new HSSFWorkbook()) {
                Sheet sheet = workbook.createSheet();
                Row header = sheet.createRow(0);
                String[] columns = cursor.getColumnNames();
                for (int i = 0; i < columns.length; i++) {
                    header.createCell(i).setCellValue(columns[i]);
                }
                while (cursor.moveToNext()) {
                    Row row = sheet.createRow(cursor.getPosition() + 1);
                    for (int i = 0; i < columns.length; i++) {
                        Cell cell = row.createCell(i);
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                cell.setCellValue(cursor.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                cell.setCellValue(cursor.getDouble(i));
                                break;
                            default:
                                cell.setCellValue(cursor.getString(i));
                        }
                    }
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    workbook.write(out);
                }
            } catch (Exception e) {
                listener.onError(e);
                return;
            }
            listener.onCompleted(file.getAbsolutePath());
        }
    }
}
