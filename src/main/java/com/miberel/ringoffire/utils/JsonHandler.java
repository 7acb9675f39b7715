package com.miberel.ringoffire.utils;

import java.io.InputStream;
import java.util.Scanner;

public class JsonHandler {

    /**
     * Reads the whole stream as UTF-8 text and closes it. An empty stream gives "".
     */
    public String convertStreamToString(InputStream is) {
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return text;
    }
}
