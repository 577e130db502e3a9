// Stand-in for Brigadier (Suggestions), written here because the real one cannot be had;
// it holds only the members this project calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The texts offered to complete the argument being typed. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
