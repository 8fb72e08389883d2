-- Seed data of the school portal stand-in. Dates are relative to the day it starts.
INSERT INTO School VALUES
    (1, 'PAB01', 'Pabulam Public School', '/Logo/pab01.png', '', DATEADD('YEAR', 1, CURRENT_DATE)),
    (2, 'OLD01', 'Old Town School', '', '', DATEADD('DAY', -1, CURRENT_DATE));
INSERT INTO Standard VALUES (1, 1, 'Std 5'), (2, 1, 'Std 6'), (3, 2, 'Std 1');
INSERT INTO Division VALUES (1, 1, 'A'), (2, 1, 'B'), (3, 2, 'A'), (4, 3, 'A');
INSERT INTO Teacher VALUES
    (1, 1, 'Asha Mehta', 'teacher1', 'pass123'),
    (2, 2, 'Old Teacher', 'oldteacher', 'pass123');
INSERT INTO Student (StudentId, SchoolId, StandardId, DivisionId, RollNo, UserName, Password, StudentName,
                     StudentNameGuj, FatherName, Address, Height, Weight, Ocupation, BloodGroup, BirthDate, Gender, ImagePath) VALUES
    (1, 1, 1, 1, 1, 'student1', 'pass123', 'Ravi Patel', 'Ravi', 'Mahesh Patel', '12 Lake Road', '140', '35',
     'Business', 'B+', '2015-04-12', 'Male', ''),
    (2, 1, 1, 1, 2, 'student2', 'pass123', 'Meera Shah', 'Meera', 'Nitin Shah', '4 Hill Street', '138', '32',
     'Service', 'O+', '2015-08-30', 'Female', ''),
    (3, 2, 3, 4, 1, 'oldstudent', 'pass123', 'Old Student', '', '', '', '', '', '', '', '', '', '');
-- Student 1: every day of the last 90, absent on every fifth one from yesterday on.
INSERT INTO Attendance SELECT 1, DATEADD('DAY', -X, CURRENT_DATE), CASE WHEN MOD(X, 5) = 1 THEN 0 ELSE 1 END, 1
    FROM SYSTEM_RANGE(1, 90);
INSERT INTO Subject VALUES (1, 1, 'Mathematics'), (2, 1, 'Science'), (3, 1, 'English'), (4, 2, 'History');
INSERT INTO Result VALUES
    (1, 1, DATEADD('DAY', -60, CURRENT_DATE), 40, 100),
    (1, 1, DATEADD('DAY', -30, CURRENT_DATE), 62.5, 100),
    (1, 1, DATEADD('DAY', -5, CURRENT_DATE), 88, 100),
    (1, 2, DATEADD('DAY', -20, CURRENT_DATE), 18, 25),
    (2, 1, DATEADD('DAY', -30, CURRENT_DATE), 71, 100);
