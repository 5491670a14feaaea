package com.calvovik.util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Test helper shared by the parts' tests: starts a program's main() in a child JVM on the test
 * class path, with the given folder as its working folder and user.home, as a build script would.
 */
public class ChildJvm
{
    public final int code;

    public final String out;

    private ChildJvm(int code, String out)
    {
        this.code = code;
        this.out = out;
    }

    public static ChildJvm run(File dir, Class<?> main, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home")
                + "/bin/java", "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"),
                main.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        Scanner s = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A");
        String out = s.hasNext() ? s.next() : "";
        return new ChildJvm(p.waitFor(), out);
    }

    public static File write(File file, String text) throws Exception
    {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    public static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
