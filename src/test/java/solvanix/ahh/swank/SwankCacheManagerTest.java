/*
 * Builds movie and episode fixtures and two categories, loads them into the SwankCacheManager from
 * getInstance, and checks what createEntertainmentProgramList derives: episodes sharing a series
 * title collapse into one entry grouped by season, and each program joins the categories its ids
 * name.
 */
package solvanix.ahh.swank;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import solvanix.ahh.swank.model.Category;
import solvanix.ahh.swank.model.Program;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class SwankCacheManagerTest {

    /**
     * JUnit 4 makes a new instance per test, so each test gets fresh categories.
     */
    private final Category drama = category(1, "Drama"), family = category(3, "Family");

    @Test
    public void episodesGroupIntoOneSeriesEntryBySeasonEachFoundByItsOwnId() throws Exception {
        Program movie = program(1, "Movie", null, 0, 1);
        Program s2e1 = program(2, "Episode", "Harbor", 2, 3);
        Program s1e1 = program(3, "Episode", "Harbor", 1, 3);
        Program s1e2 = program(4, "Episode", "Harbor", 1, 3);
        Program dunes = program(5, "Episode", "Dunes", 1, 1);
        SwankCacheManager cache = fill(movie, s2e1, s1e1, s1e2, dunes);

        // Three entries: the movie, one Harbor entry for s2e1, s1e1 and s1e2, and one Dunes entry.
        List<Program> entries = cache.getEntertainmentProgramList();
        assertEquals(3, entries.size());
        assertSame(movie, entries.get(0));
        for (Program entry : entries) {
            assertSame(entry, cache.getEpisodeById(entry.getId()));
        }
        // Harbor and Dunes may come in either order. The entry's title is the series title, since
        // each episode's own title is like "Harbor 3".
        Program harbor = entries.get(1).getTitle().equals("Harbor") ? entries.get(1) : entries.get(2);
        // Seasons come in ascending order, with each season's episodes in the order they were
        // passed in.
        assertEquals(asList(asList(s1e1, s1e2), asList(s2e1)), harbor.getEpisodeSerieses());
        // Release "2" is s2e1's season, and Family (id 3) is the only category the Harbor episodes
        // name.
        assertEquals("2 Episode [Family]", harbor.getRelease() + " " + harbor.getProgramType() + " " + names(harbor.getCategoryList()));
        // Id 4 through getProgramById still yields the episode, not its series entry.
        assertSame(s1e2, cache.getProgramById(4));
    }

    @Test
    public void everyProgramJoinsEachCategoryItNames() throws Exception {
        Program movie = program(1, "Movie", null, 0, 1, 3);
        Program episode = program(2, "Episode", "Harbor", 1, 3);
        fill(movie, episode);

        assertEquals(new HashSet<>(asList(movie)), drama.getProgramSet());
        assertEquals(new HashSet<>(asList(movie, episode)), family.getProgramSet());
        assertEquals("[Drama, Family]", names(movie.getCategoryList()));
    }

    private SwankCacheManager fill(Program... programs) throws Exception {
        SwankCacheManager cache = SwankCacheManager.getInstance();
        cache.setCategoryList(asList(drama, family));
        cache.setProgramList(asList(programs));
        cache.createEntertainmentProgramList();
        return cache;
    }

    private static Program program(int id, String type, String series, int season, Integer... categoryIds) {
        Program program = new Program();
        program.setId(id);
        program.setProgramType(type);
        program.setTitle(series == null ? "Movie " + id : series + " " + id);
        program.setSeriesTitle(series);
        program.setSeasonNumber(season);
        // Release is the season as text, so "0" for a movie.
        program.setRelease(String.valueOf(season));
        program.setCategoryIds(Arrays.asList(categoryIds));
        return program;
    }

    private static Category category(int id, String name) {
        Category category = new Category();
        category.setId(id);
        category.setName(name);
        return category;
    }

    private static String names(List<Category> categories) {
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getName());
        }
        return names.toString();
    }
}
