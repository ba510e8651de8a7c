// Part of the stand-in host: the issue tracker's users, projects, issues and comments, in memory.
package standin.host;

import com.atlassian.jira.bc.issue.comment.Comment;
import com.atlassian.jira.bc.issue.comment.CommentService;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The tracker's data, read at start from the properties file that the setting
 * {@code standin.host.tracker.data} names, a path or a class path resource (the sample
 * {@code standin-host/tracker-data.properties} by default); without that file the tracker has no
 * issues. Keys: {@code users} (names, comma separated; admin is always there), {@code project.<id>},
 * {@code issue.<id>.<field>} (each issue has the field {@code project}, its project's id) and
 * {@code comment.<id>} (the id of its issue).
 */
@Component
public class HostIssueTracker implements UserManager, ProjectManager, IssueManager, CommentService {

    private static final Logger logger = LoggerFactory.getLogger(HostIssueTracker.class);

    private final Map<String, ApplicationUser> users = new HashMap<>();
    private final Map<Long, Project> projects = new TreeMap<>();
    private final Map<Long, TrackerIssue> issues = new TreeMap<>();
    private final Map<Long, List<Comment>> comments = new HashMap<>();

    public HostIssueTracker() throws IOException {
        final Properties data = read(System.getProperty("standin.host.tracker.data", "standin-host/tracker-data.properties"));
        for (String name : ("admin," + data.getProperty("users", "")).split(",")) {
            final String userName = name.trim();
            users.put(userName, () -> userName);
        }
        final Map<Long, Map<String, String>> fields = new TreeMap<>();
        final Map<Long, Long> commentIssues = new TreeMap<>();
        for (String key : data.stringPropertyNames()) {
            final String[] parts = key.split("\\.", 3);
            if (parts[0].equals("project")) {
                final Long id = Long.valueOf(parts[1]);
                projects.put(id, () -> id);
            } else if (parts[0].equals("issue")) {
                fields.computeIfAbsent(Long.valueOf(parts[1]), id -> new HashMap<>()).put(parts[2], data.getProperty(key));
            } else if (parts[0].equals("comment")) {
                commentIssues.put(Long.valueOf(parts[1]), Long.valueOf(data.getProperty(key)));
            }
        }
        fields.forEach((id, issueFields) -> issues.put(id, new TrackerIssue(id, Long.valueOf(issueFields.get("project")), issueFields)));
        commentIssues.forEach((id, issueId) -> comments.computeIfAbsent(issueId, i -> new ArrayList<>()).add(() -> id));
        logger.info("Issue tracker: {} projects, {} issues, {} comments", projects.size(), issues.size(), commentIssues.size());
    }

    /**
     * @param location a path or a class path resource, or null
     * @return the properties there, none when there is no such file
     */
    static Properties read(final String location) throws IOException {
        final Properties properties = new Properties();
        if (location == null) {
            return properties;
        }
        final Path path = Path.of(location);
        try (InputStream in = Files.isRegularFile(path) ? Files.newInputStream(path)
                : HostIssueTracker.class.getClassLoader().getResourceAsStream(location)) {
            if (in == null) {
                logger.info("No file {}", location);
            } else {
                properties.load(in);
            }
        }
        return properties;
    }

    @Override
    public ApplicationUser getUserByName(final String name) {
        return users.get(name);
    }

    @Override
    public List<Project> getProjects() {
        return List.copyOf(projects.values());
    }

    @Override
    public long getIssueCountForProject(final Long projectId) {
        return getIssueIdsForProject(projectId).size();
    }

    @Override
    public Collection<Long> getIssueIdsForProject(final Long projectId) {
        return issues.values().stream()
                .filter(issue -> issue.projectId().equals(projectId))
                .map(TrackerIssue::getId)
                .collect(Collectors.toList());
    }

    @Override
    public MutableIssue getIssueObject(final Long id) {
        return issues.get(id);
    }

    @Override
    public Stream<Comment> streamComments(final ApplicationUser user, final MutableIssue issue) {
        // The user argument is ignored here, so every comment of the issue is given; the real
        // CommentService gives only the comments that the user may see.
        return comments.getOrDefault(issue.getId(), List.of()).stream();
    }

    /**
     * @return every issue, by id
     */
    public Collection<TrackerIssue> getIssues() {
        return issues.values();
    }

    /**
     * An issue: its id, its project's id and its fields by name.
     */
    public record TrackerIssue(Long id, Long projectId, Map<String, String> fields) implements MutableIssue {

        @Override
        public Long getId() {
            return id;
        }
    }
}
